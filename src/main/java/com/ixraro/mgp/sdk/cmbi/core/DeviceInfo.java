/*
 * Holds device attributes used in reports. Some are fixed at construction, and some are captured
 * once but re-queried on each call while the captured value is 0 or empty. Network type, the
 * stored number and the server date are read fresh on every call. Server date reads and writes
 * both go through the shared MbiServerDateUtils instance with this object's context.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.utils.date.MbiServerDateUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.NetWorkUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

public class DeviceInfo {
    private final Context mContext;
    private final MbiServerDateUtils serverDate;
    private final String deviceId;
    private final String operators;
    private final String deviceType;
    private final String resolution;
    private final int root;
    private MbiNumberSharePreUtils mbiNumberSharePreUtils;
    private long app_buildtime = 0;
    private String radioversion;
    private long system_starttime = 0;
    private long system_buildtime = 0;
    private String oaid;
    private String networkType;

    public DeviceInfo(Context mContext, String deviceId, String operators, String deviceType,
                      String resolution, int root, String oaid) {
        this.mContext = mContext;
        serverDate = MbiServerDateUtils.getInstance();
        this.deviceId = deviceId;
        this.operators = operators;
        this.deviceType = deviceType;
        this.resolution = resolution;
        this.root = root;
        mbiNumberSharePreUtils = MbiNumberSharePreUtils.getInstance(mContext);
        app_buildtime = MbiSystemUtils.getInstallTime(mContext);
        radioversion = MbiSystemUtils.getRadioVersion();
        system_starttime = MbiSystemUtils.getBootTime();
        system_buildtime = MbiSystemUtils.getBuildTime();
        this.oaid = oaid;
    }

    public long getApp_buildtime() {
        // A captured 0 is treated as unresolved. The fresh value is returned but not stored, so
        // the query repeats on each call; the boot and system build times below work the same way.
        return app_buildtime == 0 ? MbiSystemUtils.getInstallTime(mContext) : app_buildtime;
    }

    public String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getNetworkType() {
        // The field is overwritten on each call, and an empty network type is reported as "0".
        networkType = NetWorkUtils.getNetType(mContext);
        return TextUtils.isEmpty(networkType) ? "0" : networkType;
    }

    public long getNumber() {
        return mbiNumberSharePreUtils.getNumber();
    }

    public String getOaid() {
        // An empty OAID passed to the constructor is replaced by the value stored in ShareUtils,
        // looked up on every call.
        return TextUtils.isEmpty(oaid) ? ShareUtils.getOAID(mContext) : oaid;
    }

    public String getOperators() {
        return TextUtils.isEmpty(operators) ? "0" : operators;
    }

    public String getRadioversion() {
        return TextUtils.isEmpty(radioversion) ? MbiSystemUtils.getRadioVersion() : radioversion;
    }

    public String getResolution() {
        return resolution;
    }

    public int getRoot() {
        return root;
    }

    public long getServerDate() {
        return serverDate.getServerDate(mContext);
    }

    public String getSystem() {
        return Build.VERSION.RELEASE;
    }

    public long getSystem_buildtime() {
        return system_buildtime == 0 ? MbiSystemUtils.getBuildTime() : system_buildtime;
    }

    public long getSystem_starttime() {
        return system_starttime == 0 ? MbiSystemUtils.getBootTime() : system_starttime;
    }

    public void setServerDate(long serverDate) {
        // Forwards the value, with this object's context, to the same MbiServerDateUtils instance
        // that getServerDate reads through.
        this.serverDate.updateServerDate(mContext, serverDate);
    }
}
