/*
 * Stand-in for the OceanEngine attribution SDK's AppLog (the SDK is not served by any registry):
 * it sends nothing; it keeps the user id and writes each call to the log under the tag "AppLog".
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog";

    private static String userUniqueId;

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.i(TAG, "setUserUniqueID " + id);
    }

    static void onEventV3(String event, String params) {
        Log.i(TAG, "event " + event + " " + params + " user=" + userUniqueId);
    }
}
