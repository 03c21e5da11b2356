/*
 * Connects the analytics interface to the AppLog SDK and gives HumeSDK's channel, with a fallback,
 * to both AppLog and callers of the bridge interface. initInApplication first starts the JLibrary
 * device-ID library, then builds an InitConfig from the OCEANENGINE_APP_ID meta-data and the
 * channel, turns on auto start and play, and starts AppLog. Pause and resume go straight to
 * AppLog. Login and register set the user's unique ID, then report a success event with the method
 * "phone". The other callbacks pass this instance to AnaysisDispatcher.
 */
package com.zenlanor.anaysis.oceanengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.zenlanor.base.IAnaysis;
import com.zenlanor.base.IHumeSdkBridge;

import java.util.HashMap;

import unnamed.AnaysisDispatcher;
import unnamed.AnaysisInitParams;
import unnamed.ManifestMetaUtils;

/**
 * getChannel serves both initAppLog and callers of the bridge interface, so AppLog and external
 * callers see the same channel.
 */
public class AnaysisImpl implements IAnaysis, IHumeSdkBridge {

    /**
     * 初始化
     */
    private void initDeviceIdLibrary(Application application, AnaysisInitParams params) {
        // A failure here is only printed, and initAppLog still runs.
        try {
            JLibrary.InitEntry(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void initAppLog(Application application, AnaysisInitParams params) {
        String appID = ManifestMetaUtils.getMetaData(application, "OCEANENGINE_APP_ID");

        // The channel goes through getChannel, so AppLog gets "test" when HumeSDK has no usable
        // channel.
        final String channel = getChannel(application);

        // All settings must be made on the config before the AppLog.init call below, which takes
        // it.
        InitConfig config = new InitConfig(appID, channel);
        config.setUriConfig(0);
        // 自动采集enable
        config.setAutoStart(true);
        config.setEnablePlay(true);
        AppLog.init(application, config);
    }

    @Override
    public String getChannel(Context context) {
        // A null channel, or one that is only whitespace such as "  " (which trims to length 0),
        // is replaced by "test"; any other value is returned untrimmed.
        String channel = HumeSDK.getChannel(context);
        if (channel == null || channel.trim().length() <= 0) {
            channel = "test";
        }
        return channel;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void initInApplication(Application application, AnaysisInitParams params) {
        // initDeviceIdLibrary must stay ahead of initAppLog.
        initDeviceIdLibrary(application, params);
        initAppLog(application, params);
    }

    @Override
    public void onActivityPause(Activity activity) {
        AppLog.onPause(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        AppLog.onResume(activity);
    }

    @Override
    public void reportLogin(String thirdId, String gameUserId) {
        // The user ID is set before the event, so the login event is sent with it already in
        // place; thirdId is not used.
        AppLog.setUserUniqueID(gameUserId);
        // 登录事件
        GameReportHelper.onEventLogin("phone", true);

    }

    @Override
    public void reportRegister(String thirdId, String gameUserId) {
        // Same order as login: the ID is set before the register event is sent.
        AppLog.setUserUniqueID(gameUserId);
        // 注册事件
        GameReportHelper.onEventRegister("phone", true);
    }

    /**
     * 隐私政策前就要调用的方法
     */
    @Override
    public void initBeforePrivacy(Activity activity, String channel) {
        // No AppLog work is done here; the dispatcher gets the call with this instance.
        AnaysisDispatcher.initBeforePrivacy(this, activity, channel);
    }

    @Override
    public void initInActivity(Activity activity, AnaysisInitParams params) {
        AnaysisDispatcher.initInActivity(this, activity, params);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        AnaysisDispatcher.onActivityDestroy(this, activity);
    }



    @Override
    public void onActivityStop(Activity activity) {
        AnaysisDispatcher.onActivityStop(this, activity);
    }

    @Override
    public void reportEvent(String thirdId, String gameUserId, String eventType, HashMap extra) {
        AnaysisDispatcher.reportEvent(this, thirdId, gameUserId, eventType, extra);
    }

    @Override
    public void reportPreLogin() {
        AnaysisDispatcher.reportPreLogin(this);
    }

}
