/*
 * Stand-in for the OceanEngine attribution SDK's game events (the SDK is not served by any
 * registry): each event goes to AppLog's log.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventLogin(String method, boolean success) {
        AppLog.onEventV3("log_in", "method=" + method + " is_success=" + success);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.onEventV3("register", "method=" + method + " is_success=" + success);
    }
}
