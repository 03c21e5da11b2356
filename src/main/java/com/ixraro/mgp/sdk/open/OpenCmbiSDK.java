/*
 * Exposes device information through public static methods. Nearly all of them forward to
 * MbiSystemUtils, PlatformUtils, NetWorkUtils, DeviceID or TouTiaoUtils. Only getCpuAbi and
 * getRandomUUID compute their result here. No state is kept, so the methods can be called in any
 * order, and getOaid delivers its result through the IGetter callback instead of a return value.
 */
package com.ixraro.mgp.sdk.open;

import android.content.Context;
import android.os.Build;

import com.ixraro.mgp.sdk.channel173.utils.PlatformUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.NetWorkUtils;
import com.ixraro.mgp.sdk.cmbi.utils.oaid.DeviceID;
import com.ixraro.mgp.sdk.cmbi.utils.oaid.IGetter;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;
import com.ixraro.mgp.sdk.open.utils.TouTiaoUtils;

import java.util.UUID;

public class OpenCmbiSDK {
    public static String getAndroidId(Context context) {
        return MbiSystemUtils.getAndroidId(context);
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static int getCpuFreq() {
        return MbiSystemUtils.getCurCpuFreq();
    }

    public static String getCpuTotalUsage() {
        return MbiSystemUtils.getTotalCpuUsage();
    }

    public static String getDeviceId(Context context) {
        return PlatformUtils.getLocalDeviceId(context);
    }

    public static String getIMEI(Context context) {
        return PlatformUtils.getIMEI(context);
    }

    public static String getIP(Context context) {
        return NetWorkUtils.getOutNetIP(context, 0);
    }

    public static long getInstallTime(Context context) {
        return MbiSystemUtils.getInstallTime(context);
    }

    public static long getMemoryTotalMB() {
        return MbiSystemUtils.getMemoryTotalMB();
    }

    public static long getMemoryUsageMB(Context context) {
        return MbiSystemUtils.getMemoryUsageMB(context);
    }

    /**
     * Uses getModel2, so a null Build.MODEL yields an empty string rather than "NAN".
     */
    public static String getModel() {
        return MbiSystemUtils.getModel2();
    }

    /**
     * On an unsupported device, getter receives onOAIDGetError with a fixed message, and nothing
     * happens if getter is null. Exceptions thrown while checking or requesting are printed and
     * swallowed, so the callback may never fire.
     */
    public static void getOaid(Context context, IGetter getter) {
        try {
            if (DeviceID.supportedOAID(context)) {
                DeviceID.getOAID(context, getter);
            } else if (getter != null) {
                getter.onOAIDGetError(new Exception("当前设备不支持获取oaid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getRadioVersion() {
        return MbiSystemUtils.getRadioVersion();
    }

    /**
     * A UUID string without its four hyphens is 32 hex characters. Appending nine A's makes 41,
     * and cutting back to 32 leaves exactly the hex digits with none of the padding.
     */
    public static String getRandomUUID() {
        String s = UUID.randomUUID().toString().replaceAll("\\-", "") + "AAAAAAAAA";
        if (s != null && s.length() > 32) {
            s = s.substring(0, 32);
        }
        return s;
    }

    public static Long getSystemBuildTime() {
        return MbiSystemUtils.getBuildTime();
    }

    public static long getSystemStartTime() {
        return MbiSystemUtils.getBootTime();
    }

    public static String getUserAgent(Context context) {
        return MbiSystemUtils.getUserAgent(context);
    }

    public static void startTT(Context context, String appKey, String gameChannel, String gameVersion, String sdkVersion, String miniChannel) {
        TouTiaoUtils.startActiveSend(context, appKey, gameChannel, gameVersion, sdkVersion, miniChannel);
    }
}
