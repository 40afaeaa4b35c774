package com.raldetia.egret.sdk.tools;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JSONHelper {
    private static final String TAG = "JSONHelper";

    /*
     * 新建 clazz 对象，与 jo 中键同名的字段（含父类字段）取其值，其余字段不变
     */
    public static <T> T parseObjectWithJo(JSONObject jo, Class<T> clazz) throws JSONException {
        T obj;
        try {
            obj = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "parseObjectWithJo: " + e);
            return null;
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                if (!jo.has(name) || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value;
                if (type == int.class || type == Integer.class) {
                    value = jo.getInt(name);
                } else if (type == long.class || type == Long.class) {
                    value = jo.getLong(name);
                } else if (type == double.class || type == Double.class) {
                    value = jo.getDouble(name);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = jo.getBoolean(name);
                } else if (type == String.class) {
                    value = jo.getString(name);
                } else {
                    value = jo.get(name);
                    if (!type.isInstance(value)) {
                        continue;
                    }
                }
                try {
                    field.setAccessible(true);
                    field.set(obj, value);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "parseObjectWithJo: " + name + " " + e);
                }
            }
        }
        return obj;
    }
}
