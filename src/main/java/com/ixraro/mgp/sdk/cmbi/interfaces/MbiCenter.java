/*
 * Static entry point that exposes the MbiImpl singleton as a Mbiable and adds one step to its
 * initialisation. init forwards all its arguments to the singleton and then blanks a device id
 * stored in the system settings.
 */
package com.ixraro.mgp.sdk.cmbi.interfaces;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.impl.MbiImpl;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;

/**
 * Mbiable接口实现类中心
 *
 */
public class MbiCenter {

    private static Mbiable mbiable = MbiImpl.getInstance();

    public static Mbiable getInstance() {
        return mbiable;
    }

    public static void init(Context context, String appId, String platformId, String channelId, String versionCode,
            String zone, String gameId) {
        mbiable.init(context, appId, platformId, channelId, versionCode, zone, gameId);

        try {
            // An exception from reading or writing the setting is caught and printed, so the init
            // already done above stays in effect. A missing or empty value is left untouched.
            String deviceId = Settings.System.getString(context.getContentResolver(), "cymgdeviceid");
            if (!TextUtils.isEmpty(deviceId)) {
                MbiLog.ee("device id clean");
                Settings.System.putString(context.getContentResolver(), "cymgdeviceid", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
