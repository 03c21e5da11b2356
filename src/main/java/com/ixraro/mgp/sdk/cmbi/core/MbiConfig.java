/*
 * Gathers SDK settings once, in the constructor: keys, version names, the platform JSON, the
 * activation flag, storage folders and a DeviceInfo. The order of steps matters. The activation
 * flag is read before setActive runs, so it holds the state stored before this construction.
 * setOAID runs before the OAID is read for DeviceInfo, and it receives this object while
 * mbiParent, mbiLogDir and deviceInfo are still null. getDeviceId prefers an ID already stored by
 * ShareUtils over the one passed in.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

import java.io.File;

import org.json.JSONObject;

public class MbiConfig {
    private final String appKey;
    private final String cmbiId;
    private final File mbiParent;
    private final File mbiLogDir;
    private final String gameVersionName;
    private final String sdkVersionName;
    private final JSONObject platformJson;
    private final boolean active;
    private final DeviceInfo deviceInfo;

    public MbiConfig(Context context, String appKey, String cmbiId, String gameVersionName,
                     String sdkVersionName, String localDeviceId, String imei) {
        this.appKey = appKey;
        this.cmbiId = cmbiId;
        this.gameVersionName = gameVersionName;
        this.sdkVersionName = sdkVersionName;
        platformJson = MbiUtils.getPlatformJson(context);
        // Read before setActive, so this value and isActive report the flag as stored before this
        // constructor ran.
        active = ShareUtils.getActive(context);
        ShareUtils.setActive(context);
        ShareUtils.setFirstStart(context, active);
        ShareUtils.setIMEI(context, imei);
        ShareUtils.setOperator(context);
        // At this point only the key, the ID, the version fields, platformJson and active are
        // assigned on this object.
        ShareUtils.setOAID(context, this, active);
        File filesDir;
        //检查SD状态
        String state = Environment.getExternalStorageState();
        //如果SD卡已准备好
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            //获取外部文件Files目录
            filesDir = context.getExternalFilesDir("");
        } else {
            //获取内部文件Files目录
            filesDir = context.getFilesDir();
        }
        // Output goes under IxraRo/<appKey>/MBI, with logs in its "log" subfolder, so each
        // appKey keeps separate files.
        String path = "IxraRo" + File.separator + appKey + File.separator + "MBI";
        // Only File objects are built here, and no folder is created. For example, files dir "/f"
        // with appKey "k" gives "/f/IxraRo/k/MBI" and "/f/IxraRo/k/MBI/log".
        mbiParent = new File(filesDir.getAbsolutePath(), path);

        mbiLogDir = new File(mbiParent, "log");

        // Device type is product and model joined by a space, and root becomes 1 or 0. The OAID is
        // read after setOAID ran above.
        deviceInfo = new DeviceInfo(context, getDeviceId(context, localDeviceId),
                ShareUtils.getOperator(context), MbiSystemUtils.getProduct() + " "
                + MbiSystemUtils.getModel(), getResolution(context),
                MbiSystemUtils.getRootAuth() ? 1 : 0, ShareUtils.getOAID(context));
    }

    /**
     * An ID already stored wins over the one passed in. Otherwise the passed ID is stored and
     * returned, so later constructions reuse it.
     */
    private String getDeviceId(Context context, String localDeviceId) {
        String deviceId = ShareUtils.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            ShareUtils.setDeviceId(context, localDeviceId);
        } else {
            localDeviceId = deviceId;
        }
        MbiLog.d("MbiConfig->getDeviceId() = " + localDeviceId);

        return localDeviceId;
    }

    private String getResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int height = MbiSystemUtils.getScreenHeightSize(windowManager);
        int width = MbiSystemUtils.getScreenWidthSize(windowManager);
        // The smaller side always comes first, so 1920 wide by 1080 high, or the reverse, both
        // give "1080*1920".
        if (width <= height) {
            int x = height;
            height = width;
            width = x;
        }
        return height + "*" + width;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCmbiId() {
        return cmbiId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getGameVersionName() {
        return gameVersionName;
    }

    public File getMbiLogDir() {
        return mbiLogDir;
    }

    public File getMbiParent() {
        return mbiParent;
    }

    public JSONObject getPlatformJson() {
        return platformJson;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public boolean isActive() {
        return active;
    }
}
