// Stand-in for xUtils 2 (not served): the converters registered for field types that DbUtils
// stores besides String, int, long and boolean.
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {
    public static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> converters = new ConcurrentHashMap<>();

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        // The map starts empty here; xUtils registers converters for common types beforehand.
        converters.put(columnType, converter);
    }

    public static ColumnConverter getColumnConverter(Class<?> columnType) {
        return converters.get(columnType);
    }
}
