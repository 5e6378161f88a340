// Stand-in for xUtils 2 (not served): stores plain objects in SQLite, one table per class named
// after it, one column per field that is neither static nor transient and whose type is String,
// int, long, boolean or has a registered ColumnConverter; the field "id" is the row id.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    public final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            String table = table(entity.getClass());
            ContentValues values = new ContentValues();
            Field id = null;
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (f.getName().equals("id")) {
                    id = f;
                    if (((Number) v).longValue() == 0) continue;
                }
                ColumnConverter converter = ColumnConverterFactory.getColumnConverter(f.getType());
                if (v != null && converter != null) v = converter.fieldValue2ColumnValue(v);
                if (v instanceof Boolean) v = (Boolean) v ? 1 : 0;
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
            // xUtils 2 updates a row whose auto-increment id is set and inserts otherwise; this
            // stub always does INSERT OR REPLACE, so a nonzero id replaces the whole row.
            long row = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id != null && id.getType() == int.class) id.setInt(entity, (int) row);
            else if (id != null) id.setLong(entity, row);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        // xUtils 2 saves the list inside one transaction; here each entity is saved on its own, so
        // a failure leaves the earlier ones stored.
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // table() creates a missing table, so this stub gives an empty list where xUtils 2 returns
        // null for a table that does not exist.
        String sql = "SELECT * FROM " + table(selector.entityType);
        String[] args = null;
        if (selector.whereColumn != null) {
            sql += " WHERE " + selector.whereColumn + " " + selector.op + " ?";
            args = new String[]{String.valueOf(selector.value)};
        }
        if (selector.orderBy != null) sql += " ORDER BY " + selector.orderBy;
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                T entity = (T) selector.entityType.newInstance();
                for (Field f : columns(selector.entityType)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> t = f.getType();
                    ColumnConverter converter = ColumnConverterFactory.getColumnConverter(t);
                    if (converter != null) f.set(entity, converter.getFieldValue(cursor, i));
                    else if (t == String.class) f.set(entity, cursor.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(i));
                    else f.set(entity, cursor.getInt(i) != 0);
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    public void delete(Object entity) throws DbException {
        try {
            Field id = entity.getClass().getDeclaredField("id");
            id.setAccessible(true);
            db.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(id.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Creates the class's table when it is missing and returns its name. */
    private String table(Class<?> type) {
        // Unlike xUtils 2, '$' is replaced too, and the @Table, @Column and @Id annotations and an
        // "_id" field are not read.
        String name = type.getName().replace('.', '_').replace('$', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            if (!f.getName().equals("id")) sql.append(", ").append(f.getName()).append(' ').append(dbType(f.getType()));
        }
        db.execSQL(sql.append(")").toString());
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || dbType(f.getType()) == null) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static ColumnDbType dbType(Class<?> t) {
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(t);
        if (converter != null) return converter.getColumnDbType();
        if (t == String.class) return ColumnDbType.TEXT;
        if (t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class || t == Boolean.class) {
            return ColumnDbType.INTEGER;
        }
        return null;
    }
}
