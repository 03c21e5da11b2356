/*
 * Stores and reads key-value pairs in one private SharedPreferences file, with the type of each
 * read chosen by the caller's default value. Every write ends in SharedCompat.apply, which calls
 * Editor.apply through a method found by reflection and falls back to commit. The device ID
 * helpers keep a single string under a fixed key, and an absent key reads back as an empty string.
 */
package com.ixraro.mgp.sdk.channel173.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class  PlatformSharedUtils {
    private static final String SHARED_NAME = "MGP_COMMON_SHARED_NAME";
    private static final String DEVICE_ID = "MGP_COMMON_DEVICE_ID";

    // 异步保存提交
    public static void putAndApply(Context context, String key, Object value) {
        // Each call fetches the preferences by the same name, so all methods here share one store.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only these five boxed types keep their type. The value must be non-null, because the
        // final branch calls toString on it.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // For example, a Double 1.5 is stored as the string "1.5", so a later get must pass a
            // String default to read it back.
            editor.putString(key, value.toString());
        }

        SharedCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // A missing key returns the caller's default object itself, without touching the typed
        // getters.
        if (!contains(context, key)) return defaultObject;

        // The default's type picks the getter. If the stored type differs (for example "5" stored
        // as a String and read with an Integer default), SharedPreferences throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // This is reached when the default is null or of another type, such as Double, and the key
        // exists. The stored value is then ignored.
        return defaultObject;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedCompat.apply(editor);
    }

    public static class SharedCompat {
        /**
         * Resolved once, during class initialisation, and null if the lookup failed.
         */
        private static final Method sApplyMethod = findApply();

        private SharedCompat() {
        }

        private static Method findApply() {
            try {
                // The lookup runs once, when the class is initialised.
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * If the method is missing or the reflective call throws, control falls through to the
         * synchronous commit, so the edit is still written.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The boolean result of commit is discarded.
            editor.commit();
        }
    }

    public static void setDeviceId(Context context, String deviceId) {
        PlatformSharedUtils.putAndApply(context, DEVICE_ID, deviceId);
    }

    public static String getDeviceId(Context context) {
        Object deviceId = PlatformSharedUtils.get(context, DEVICE_ID, "");

        // The cast holds because the default is a String and setDeviceId stores only strings under
        // this key.
        return  (String) deviceId;
    }
}
