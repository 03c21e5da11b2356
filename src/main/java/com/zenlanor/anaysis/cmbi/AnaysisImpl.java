/*
 * Connects the analytics interface to MbiCenter and supplies the device ID through PlatformUtils.
 * initInApplication reads CMBI_APP_KEY from the manifest, initialises MbiCenter with the key, a
 * fixed channel string, the version name, "2.4.2", the device ID and the IMEI, then turns off
 * debug logging. When a bridge is present it also starts the report in OpenCmbiSDK, then runs
 * onResume and start once. Resume, stop and destroy go to MbiCenter, pause goes to
 * AnaysisDispatcher, and login and register make the same call.
 */
package com.zenlanor.anaysis.cmbi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.channel173.utils.PlatformUtils;
import com.ixraro.mgp.sdk.cmbi.interfaces.MbiCenter;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.open.OpenCmbiSDK;
import com.zenlanor.base.IAnaysis;
import com.zenlanor.base.IDeviceIdApi;

import java.util.HashMap;

import unnamed.AnaysisDispatcher;
import unnamed.AnaysisInitParams;
import unnamed.AppVersionUtils;
import unnamed.ManifestMetaUtils;

public class AnaysisImpl implements IAnaysis, IDeviceIdApi {

    @Override
    public String getDeviceId(Context context) {
        // The same ID is passed to MbiCenter.init, so the device ID this class reports and the one
        // MbiCenter gets match.
        return PlatformUtils.getLocalDeviceId(context);
    }

    @Override
    public void initBeforePrivacy(Activity activity, String channel) {
        String appKey = ManifestMetaUtils.getMetaData(activity, "CMBI_APP_KEY");
        String gameVersionName = AppVersionUtils.getVersionName(activity);
        // Unlike initInApplication, this uses the channel passed in by the caller, not the fixed
        // channel string.
        MbiCenter.getInstance().startBF(activity, appKey, channel,
                gameVersionName, "2.4.2");
    }

    @Override
    public void initInApplication(Application application, AnaysisInitParams params) {
        String appKey = ManifestMetaUtils.getMetaData(application, "CMBI_APP_KEY");
        String gameVersionName = AppVersionUtils.getVersionName(application);
        MbiCenter.init(application, appKey, "2018302003",
                gameVersionName,
                "2.4.2",
                getDeviceId(application),
                PlatformUtils.getIMEI(application)
        );
        MbiLog.setDebugLog(false);

        // The second report starts only when a bridge is supplied, and it takes its extra channel
        // from the bridge.
        if (params.bridge != null) {
            OpenCmbiSDK.startTT(application, appKey, "2018302003",
                    gameVersionName,
                    "2.4.2",
                    params.bridge.getChannel(application));
        }

        // Right after init, onResume and then start run once, so MbiCenter starts without waiting
        // for an activity resume callback.
        MbiCenter.getInstance().onResume();
        MbiCenter.getInstance().start();
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        MbiCenter.getInstance().onDestroy();
    }

    @Override
    public void onActivityPause(Activity activity) {
        // Pause is the one lifecycle event that does not go to MbiCenter from this class; it goes
        // to the dispatcher.
        AnaysisDispatcher.onActivityPause(this, activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        MbiCenter.getInstance().onResume();
    }

    @Override
    public void onActivityStop(Activity activity) {
        MbiCenter.getInstance().onStop();
    }

    @Override
    public void reportEvent(String thirdId, String gameUserId, String eventType, HashMap<String, String> extra) {
        // Only the user ID and event type are passed on; thirdId and the extra map are dropped.
        MbiCenter.getInstance().gameEvent(gameUserId, eventType);
    }

    @Override
    public void reportLogin(String thirdId, String gameUserId) {
        MbiCenter.getInstance().login(thirdId, 1, gameUserId);
    }

    @Override
    public void reportPreLogin() {
        MbiCenter.getInstance().loginBtn();
    }

    @Override
    public void reportRegister(String thirdId, String gameUserId) {
        // Register sends the same login call with the same fixed 1 as reportLogin.
        MbiCenter.getInstance().login(thirdId, 1, gameUserId);
    }

    @Override
    public void initInActivity(Activity activity, AnaysisInitParams params) {
        AnaysisDispatcher.initInActivity(this, activity, params);
    }
}
