/*
 * Plugs Bugly crash reporting into the app's analytics interface. initInApplication reads the
 * Bugly app ID from the manifest meta-data, starts CrashReport with a custom strategy, and then
 * sets the device ID, model, a fixed channel, the version name and the package name. Login and
 * register both set the crash reporter's user ID to the game user ID. The other callbacks do no
 * crash-reporting work and pass this instance to AnaysisDispatcher.
 */
package com.zenlanor.anaysis.bugly;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.zenlanor.base.IAnaysis;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

import unnamed.AnaysisDispatcher;
import unnamed.AnaysisInitParams;
import unnamed.AppVersionUtils;
import unnamed.ManifestMetaUtils;

public class AnaysisImpl implements IAnaysis {

    @Override
    public void initInApplication(Application application, AnaysisInitParams params) {
        // 读取Bugly的AppID
        String appID = ManifestMetaUtils.getMetaData(application, "BUGLY_APPID");
        // The strategy is filled before initCrashReport because it is passed into that call; it
        // sets a 20000 ms report delay.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppReportDelay(20000);
        // 初始化Bugly
        CrashReport.initCrashReport(application, appID, false, strategy);

        //设置是否开发设备
        CrashReport.setIsDevelopmentDevice(application, false);
        // 设置设备ID
        CrashReport.setDeviceId(application, params.deviceId);
        //设置设备型号
        CrashReport.setDeviceModel(application, Build.MODEL);

        //设置渠道
        CrashReport.setAppChannel(application, "2018302003");

        //设置版本和包名
        CrashReport.setAppVersion(application, AppVersionUtils.getVersionName(application));
        // The package name is read at runtime rather than fixed, so each build reports its own
        // package.
        CrashReport.setAppPackage(application, application.getPackageName());
    }

    @Override
    public void reportLogin(String thirdId, String gameUserId) {
        // thirdId is ignored; only the game user ID tags crash reports.
        CrashReport.setUserId(gameUserId);
    }

    @Override
    public void reportRegister(String thirdId, String gameUserId) {
        // Register does exactly what login does here, so the crash reporter cannot tell the two
        // apart.
        CrashReport.setUserId(gameUserId);
    }

    /**
     * This and the remaining callbacks hand off to AnaysisDispatcher together with this instance.
     */
    @Override
    public void initBeforePrivacy(Activity activity, String channel) {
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
    public void onActivityPause(Activity activity) {
        AnaysisDispatcher.onActivityPause(this, activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        AnaysisDispatcher.onActivityResume(this, activity);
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
