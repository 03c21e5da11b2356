/*
 * Keeps the SDK's persistent state (ids, first-run and activation flags, operator, OAID) as
 * key-value pairs in one private SharedPreferences file. Every typed getter and setter goes
 * through get and putAndApply, which pick the typed preference call from the runtime class of the
 * default or value; SharedCompat then saves the edit with apply when it can be found by reflection
 * and with commit otherwise. setOAID fetches the OAID asynchronously and, when an earlier
 * activation request was flagged as sent without one, resends it and clears the flag.
 */
package com.ixraro.mgp.sdk.cmbi.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;
import com.ixraro.mgp.sdk.cmbi.utils.oaid.DeviceID;
import com.ixraro.mgp.sdk.cmbi.utils.oaid.IGetter;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

import java.lang.reflect.Method;

public class ShareUtils {
    private static final String SHARED_NAME = "IXRARO_CMBI_SHARED_NAME";
    public static final String UUID = "CMBI_UUID";
    public static final String FIRST_START = "FIRST_START";
    public static final String FIRST_LOGIN_SUCCESS = "FIRST_LOGIN_SUCCESS";
    public static final String START_BF_ACTIVE = "CMBI_START_BF_ACTIVE";
    public static final String OPERATOR = "CMBI_OPERATOR";
    public static final String IMEI = "CMBI_IMEI";
    public static final String DEVICE_ID = "CMBI_DEVICE_ID";
    public static final String OAID = "CMBI_OAID";
    public static final String ACTIVE = "active";
    public static final String ALY_USERID = "CMBI_ALY_USERID";
    /**
     * Flag key read in the OAID callback: when true, an activation request is resent once an OAID
     * arrives.
     */
    public static final String ACTIVE_REQUEST_OAID_IS_NULL = "ACTIVE_REQUEST_OAID_IS_NULL";

    public static String getUUID(Context context) {
        return (String) get(context, UUID, "");
    }

    /**
     * Each call stores a newly generated value, replacing any earlier UUID.
     */
    public static void setUUID(Context context) {
        putAndApply(context, UUID, MbiUtils.getRandomUUID());
    }

    public static boolean getFirstLoginSuccess(Context context) {
        return (boolean) get(context, FIRST_LOGIN_SUCCESS, false);
    }

    public static void setFirstLoginSuccess(Context context) {
        putAndApply(context, FIRST_LOGIN_SUCCESS, true);
    }

    public static boolean getFirstStart(Context context) {
        return (boolean) get(context, FIRST_START, false);
    }

    public static void setFirstStart(Context context, boolean isFirstStart) {
        putAndApply(context, FIRST_START, isFirstStart);
    }

    public static boolean getStartBFActive(Context context) {
        return (boolean) get(context, START_BF_ACTIVE, false);
    }

    public static void setStartBFActive(Context context) {
        putAndApply(context, START_BF_ACTIVE, true);
    }

    /**
     * Defaults to the string "0" when no operator has been stored yet.
     */
    public static String getOperator(Context context) {
        return (String) get(context, OPERATOR, "0");
    }

    public static void setOperator(Context context) {
        putAndApply(context, OPERATOR, MbiSystemUtils.getOperator(context));
    }

    public static String getIMEI(Context context) {
        return (String) get(context, IMEI, "");
    }

    public static void setIMEI(Context context, String IMEI) {
        putAndApply(context, ShareUtils.IMEI, IMEI);
    }

    public static String getDeviceId(Context context) {
        return (String) get(context, DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceid) {
        putAndApply(context, DEVICE_ID, deviceid);
    }

    public static String getOAID(Context context) {
        return (String) get(context, OAID, "");
    }

    /**
     * Does nothing when active is true; otherwise results arrive later through the IGetter
     * callback, not before this method returns.
     */
    public static void setOAID(final Context context, final MbiConfig mbiConfig, boolean active) {
        MbiLog.d("是否首次安装--->>active:" + active);
        if (!active) {
            if (DeviceID.supportedOAID(context)) {
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        // Empty or null results are dropped, so the stored OAID and the
                        // pending-resend flag stay as they were.
                        if (!TextUtils.isEmpty(result)) {
                            MbiLog.e("MBI中获取的OAID=" + result);
                            // The OAID is saved before the resend starts, so the activation
                            // request can read it from storage.
                            putAndApply(context, OAID, result);
                            boolean isRequestNull = ShareUtils.getActiveRequestOaidIsNull(context);
                            if (isRequestNull) {
                                MbiLog.e("激活请求时OAID为空,现获取到OAID再次发送激活请求开始");
                                MbiUtils.startActiveSend(context, mbiConfig);
                                // The flag is cleared only after the resend has been started, so a
                                // later OAID result does not trigger it again.
                                ShareUtils.setActiveRequestOaidIsNull(context, false);
                            }
                        }
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        // A failure is only logged; nothing is stored and the resend flag is left
                        // set.
                        MbiLog.e("获取的OAID=" + error.toString());
                    }
                });
            } else {
                MbiLog.e("当前设备不支持获取OAID");
            }
        }
    }

    public static boolean getActive(Context context) {
        return (boolean) get(context, ACTIVE, false);
    }

    public static void setActive(Context context) {
        putAndApply(context, ACTIVE, true);
    }

    public static void setALY_USERID(Context context, String userId) {
        putAndApply(context, ALY_USERID, userId);
    }

    public static String getALY_USERID(Context context) {
        return (String) get(context, ALY_USERID, "");
    }

    public static void setActiveRequestOaidIsNull(Context context, boolean isNull) {
        putAndApply(context, ACTIVE_REQUEST_OAID_IS_NULL, isNull);
    }

    public static boolean getActiveRequestOaidIsNull(Context context) {
        return (boolean) get(context, ACTIVE_REQUEST_OAID_IS_NULL, false);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 获取保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        // An absent key returns the default without reading. The default's type picks the typed
        // getter, so it must match the type that was stored: asking for a key saved as Long with a
        // String default makes SharedPreferences throw ClassCastException.
        if (contains(context, key)) {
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
            } else {
                // Defaults of any other type, for example a Double, are returned even when the key
                // exists.
                return defaultObject;
            }
        }
        return defaultObject;
    }

    /**
     * 保存数据
     */
    public static void putAndApply(Context context, String key, Object object) {
        // A null value is saved as an empty string, so a later get with a String default returns
        // "" rather than the default.
        if (null == object) {
            object = "";
        }
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // A value of any type outside these five adds nothing to the edit; the editor is still
        // applied with no changes.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }

        SharedCompat.apply(editor);
    }

    /**
     * After removal, get returns whatever default the caller passes.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedCompat.apply(editor);
    }

    public static class SharedCompat {
        /**
         * Looked up once when the class is initialized and reused for every write.
         */
        private static final Method sApplyMethod = findApply();

        private SharedCompat() {
        }

        /**
         * Uses apply, which writes to disk in the background, when it was found; if it is missing
         * or the reflective call throws, the edit is saved with commit instead.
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
            // commit writes synchronously on the calling thread.
            editor.commit();
        }

        /**
         * Returns null when the Editor class has no public apply method, which sends every write
         * down the commit path.
         */
        private static Method findApply() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }
    }
}
