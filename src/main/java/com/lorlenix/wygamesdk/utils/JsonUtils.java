/*
 * Converts between JSON text and objects with one shared Gson instance. Parsing never throws:
 * empty input returns null, and malformed JSON is logged and also returns null. toJson passes
 * straight to Gson.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON <-> bean (Gson: field names = JSON keys).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            L.e("jsonToObject: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
