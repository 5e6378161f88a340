/*
 * Serialises any object to JSON with a fresh Gson on each call.
 */
package com.ralrotro.beautify.center.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
