/*
 * Fans analytics calls out to a list of IAnaysis backends, so callers deal with one singleton
 * instead of each backend. initInstance fills the list from a config set and stores a bridge. init
 * then copies that bridge into the params and runs the application-level and activity-level setup
 * on every entry. Each forwarding method returns at once when the list is empty and otherwise
 * calls the entries in insertion order. recycle empties the list, so later calls do nothing until
 * initInstance runs again.
 */
package com.jalnezo.module.anaysis;

import android.app.Activity;
import android.app.Application;

import com.zenlanor.base.IAnaysis;
import com.zenlanor.base.IHumeSdkBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.AnaysisConfig;
import unnamed.AnaysisInitParams;

public class AnaysisSdk implements IAnaysis {

    /**
     * The JVM creates the instance once, when this holder class is first initialized, which
     * getInstance triggers on its first call.
     */
    public static class InstanceHolder {
        public static AnaysisSdk instance = new AnaysisSdk();
    }

    public static AnaysisSdk getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Set only by initInstance. While it is null, init leaves param.bridge as the caller set it.
     */
    public IHumeSdkBridge humeSdkBridge;

    /**
     * Keeps insertion order. When filled through initInstance, it holds no two entries that are
     * equal by equals().
     */
    public List<IAnaysis> anaysisList = new ArrayList<>();

    /**
     * Both arguments are dereferenced, so neither may be null. Application-level setup runs before
     * activity-level setup for every entry. initBeforePrivacy is not part of this sequence and
     * must be called on its own.
     */
    public void init(Activity activity, AnaysisInitParams param) {
        if (humeSdkBridge != null) {
            param.bridge = humeSdkBridge;
        }
        initInApplication(activity.getApplication(), param);
        initInActivity(activity, param);
    }

    @Override
    public void initBeforePrivacy(Activity activity, String env) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        // If one entry throws, the loop stops and the later entries never get the call. The same
        // holds for every forwarding loop below.
        for (IAnaysis anaysis : anaysisList) {
            anaysis.initBeforePrivacy(activity, env);
        }
    }

    @Override
    public void initInActivity(Activity activity, AnaysisInitParams param) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.initInActivity(activity, param);
        }
    }

    @Override
    public void initInApplication(Application application, AnaysisInitParams param) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.initInApplication(application, param);
        }
    }

    /**
     * Merges rather than replaces: a second call keeps earlier entries and adds only new ones, and
     * a null or empty set adds nothing. The bridge is always overwritten, even with null, and
     * anaysisConfig itself must not be null.
     */
    public void initInstance(AnaysisConfig anaysisConfig) {
        Set<IAnaysis> set = anaysisConfig.anaysisSet;
        if (set != null && !set.isEmpty()) {
            for (IAnaysis anaysis : set) {
                if (!anaysisList.contains(anaysis)) {
                    anaysisList.add(anaysis);
                }
            }
        }

        humeSdkBridge = anaysisConfig.humeSdkBridge;
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.onActivityDestroy(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.onActivityStop(activity);
        }
    }

    /**
     * Leaves humeSdkBridge in place, so a later init still copies the old bridge into its params.
     */
    public void recycle() {
        if (anaysisList != null) {
            anaysisList.clear();
        }
    }

    @Override
    public void reportEvent(String gmAppId, String event, String cmbiId, HashMap<String, String> data) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        // Every entry receives the same map object, so an entry that changes it affects the
        // entries called after it.
        for (IAnaysis anaysis : anaysisList) {
            anaysis.reportEvent(gmAppId, event, cmbiId, data);
        }
    }

    @Override
    public void reportLogin(String event, String userId) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.reportLogin(event, userId);
        }
    }

    @Override
    public void reportPreLogin() {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.reportPreLogin();
        }
    }

    @Override
    public void reportRegister(String event, String userId) {
        if (anaysisList == null || anaysisList.isEmpty()) {
            return;
        }
        for (IAnaysis anaysis : anaysisList) {
            anaysis.reportRegister(event, userId);
        }
    }
}
