package com.zenlanor.base;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

import unnamed.AnaysisInitParams;

/**
 * One analytics back end. AnaysisSdk hands every call to each registered implementation.
 */
public interface IAnaysis {

    /**
     * Runs before the user has accepted the agreement, with the package channel.
     */
    void initBeforePrivacy(Activity activity, String channel);

    /**
     * The activity and application entry points get the same params type, so one object can serve
     * both.
     */
    void initInActivity(Activity activity, AnaysisInitParams params);

    void initInApplication(Application application, AnaysisInitParams params);

    void onActivityDestroy(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityStop(Activity activity);

    void reportEvent(String thirdId, String gameUserId, String eventType, HashMap<String, String> extra);

    void reportLogin(String thirdId, String gameUserId);

    /**
     * Unlike the other reports, this one carries no user ids.
     */
    void reportPreLogin();

    void reportRegister(String thirdId, String gameUserId);
}
