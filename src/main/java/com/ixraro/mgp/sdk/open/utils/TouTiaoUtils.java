/*
 * Builds and sends a one-off device activation report to a fixed BI endpoint over HTTP.
 * startActiveSend is the only public entry: it asks getActiveParams for a RequestParams filled
 * with the app key, channels, versions, a formatted timestamp and device facts, then hands it with
 * startUrl and a logging listener to the shared HttpRequest singleton. The private helpers each
 * read one value from the platform or a utility class, and most replace a missing value with a
 * fixed default. The class keeps no state between calls, so each call gathers fresh values.
 */
package com.ixraro.mgp.sdk.open.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixraro.mgp.sdk.channel173.utils.PlatformUtils;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.network.HttpRequest;
import com.ixraro.mgp.sdk.cmbi.utils.network.NetWorkUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.OnHttpRequestListener;
import com.ixraro.mgp.sdk.cmbi.utils.network.RequestParams;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

import java.text.SimpleDateFormat;

import unnamed.StringFormatUtils;

/**
 *
 * 上传给BI服务器信息
 * 1、用户激活上报
 *
 */
public class TouTiaoUtils {

    /**
     * Only the first log line in startActiveSend uses this tag; the other log calls here go out
     * untagged.
     */
    private static final String TAG = "头条巨量插件->";//日志TAG

    /**
     * Endpoint that receives every activation report built by getActiveParams.
     */
    private static final String startUrl = "https://mon.analytics.example:8443/toutiaosdkstart.html";//头条上报地址

    /**
     * 得到头条用户激活上报参数
     * @param context 上下文Context
     * @param appKey 应用ID
     * @param gameChannel CMBI的渠道号
     * @param gameVersion 游戏版本号
     * @param sdkVersion CMBI的sdk版本号
     * @param miniChannel 厂商分包渠道号
     * @return
     */
    private static RequestParams getActiveParams(Context context, String appKey, String gameChannel, String gameVersion
            , String sdkVersion, String miniChannel) {

        // Any exception while gathering values makes the method return null instead of a partial
        // parameter set.
        try {

            String product = MbiSystemUtils.getProduct();
            String model = MbiSystemUtils.getModel();
            // Product and model are joined with a single space into the value of the device key.
            String deviceinfo = product + " " + model ;
            boolean rootAuth = MbiSystemUtils.getRootAuth();

            // The root check gives a boolean, but isjailbreak is sent as the number 0 or 1, so it
            // is mapped here.
            int rootFlag=0;
            if(rootAuth){
                rootFlag = 1;
            } else {
                rootFlag=0;
            }

            RequestParams params = new RequestParams();
            params.putLinked("appkey", appKey);//CMBI合作方GAMEID
            params.putLinked("time", getTime());//当前时间 yyyy-MM-dd HH:mm:ss
            params.putLinked("deviceid", PlatformUtils.getLocalDeviceId(context));//游戏所在的设备ID
            params.putLinked("gamechannel", gameChannel);//CMBI的渠道号
            params.putLinked("gameverion", gameVersion);//游戏的版本 例如 1.1.1
            params.putLinked("operators", getOperator(context));//运营商信息 0：未知 1：移动 2：电信 3：联通
            params.putLinked("system", getSystem());//操作系统 例如 Android5.1.2
            params.putLinked("device", deviceinfo);//设备信息 例如 samsung SM-A5100
            params.putLinked("resolution", getResolution(context));//分辨率 例如 （短边*长边）720*1184
            params.putLinked("network", getNetworkType(context));//网络类型 0：NONE 1：2G 2：3G 3：WI-FI 4：4G 5：T3G
            params.putLinked("isjailbreak", rootFlag);//是否越狱 0：未越狱 1：越狱
            // The code is fixed for every call from this class; the other codes listed beside it
            // are never sent from here.
            params.putLinked("code", 1000);//返回码 1000:激活 1001:激活成功 1002:激活失败
            params.putLinked("version", sdkVersion);//SDK版本号

            /**
             * SDK参数
             */
            params.putLinked("CPU", getCpuAbi());//游戏支持的CPU指令集
            params.putLinked("toutiaogamechannel",miniChannel);
            // The full parameter set is logged before it is returned, so every value sent, device
            // ID included, reaches the log.
            MbiLog.i(("发送头条分包渠道号给BI服务器请求参数:"+ params.toString()));
            return params;

        }catch (Exception e){

            return null;
        }
    }

    /**
     * 获取CPU指令集,返回结果例子：arm64-v8a
     * @return
     */
    private static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * 获取网络类型
     * @return
     * 0：NONE
     1：2G
     2：3G
     3：WI-FI
     4：4G
     5：T3G
     */
    private static String getNetworkType(Context context) {
        // A null or empty result from the network utility becomes "0", so the network key always
        // gets a value.
        String netType = NetWorkUtils.getNetType(context);
        if (TextUtils.isEmpty(netType)) {
            netType = "0";
        }
        return netType;
    }

    /**
     * 运营商信息
     * @return
     * 0：未知
     * 1：移动
     * 2：电信
     * 3：联通
     */
    private static String getOperator(Context context) {
        // The operator is read from stored shared values, not queried live; if nothing is stored
        // or it is empty, it defaults to "0".
        String operator = ShareUtils.getOperator(context);
        if (TextUtils.isEmpty(operator)) {
            operator = "0";
        }
        MbiLog.i("获取运营商信息: " + operator);

        return operator;
    }

    /**
     * 获取分辨率信息
     *
     * @return 例如：720*1280
     */
    private static String getResolution(Context context) {
        // The application context is used so that the WindowManager is not tied to the caller's
        // activity.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int windowHeight = MbiSystemUtils.getScreenHeightSize(wm);
        int windowWidth = MbiSystemUtils.getScreenWidthSize(wm);
        String resolution = "";
        // The short side always comes first whatever the orientation: 720 wide by 1280 high gives
        // "720*1280", and 1280 wide by 720 high also gives "720*1280". Equal sides take the else
        // branch, so 1080 by 1080 gives "1080*1080".
        if (windowHeight > windowWidth) {//高>宽
            resolution = windowWidth + "*" + windowHeight;
        } else {
            resolution = windowHeight + "*" + windowWidth;
        }
        return resolution;
    }

    /**
     * 获取操作系统信息
     *
     * @return
     */
    private static String getSystem() {
        StringBuilder systemVersion = new StringBuilder();
        // No space separates the word from the release string.
        systemVersion.append("Android").append(android.os.Build.VERSION.RELEASE);
        return systemVersion.toString();
    }

    /**
     * 获取系统时间
     *
     * @return
     */
    private static String getTime() {
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is built on each call and uses the device's default locale and time
        // zone, so the time is local, not UTC.
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);//设置日期格式
        String date = df.format(System.currentTimeMillis());
        return date;
    }

    /**
     * 发送头条分包渠道号给BI服务器
     * @param context 上下文Context
     * @param appKey 应用ID
     * @param gameChannel CMBI的渠道号
     * @param gameVersion 游戏版本号
     * @param sdkVersion CMBI的sdk版本号
     * @param miniChannel 厂商分包渠道号
     */
    public static void startActiveSend(final Context context, String appKey, String gameChannel, String gameVersion
            , String sdkVersion, String miniChannel) {
        // Logged before the parameters are built, so it shows up even if building them fails.
        MbiLog.i(TAG,"开始发送头条分包渠道号给BI服务器");
        try {
            // The parameters are built inside the try, so an exception thrown while building or
            // sending is caught below and logged, never passed to the caller.
            HttpRequest.getInstance().sendRequest(context,
                             getActiveParams(context, appKey, gameChannel, gameVersion, sdkVersion, miniChannel),
                             startUrl, new OnHttpRequestListener() {
                                  // The msg and data parts are added to the log line only when
                                  // they are non-empty, each formatted by StringFormatUtils with
                                  // its label.
                                  @Override
                                  public void onSuccess(String msg, String data) {
                                         MbiLog.i("发送头条分包渠道号给BI服务器成功" +
                                                            (TextUtils.isEmpty(msg) ? "" : StringFormatUtils.format(",msg=", msg)) +
                                                            (TextUtils.isEmpty(data) ? "" : StringFormatUtils.format(",data=", data)));
                                    }

                                   @Override
                                  public void onError(String msg) {
                                     MbiLog.i("发送头条分包渠道号给BI服务器失败:" + (TextUtils.isEmpty(msg) ? "" : msg));
                                  }
                              });
        }catch(Exception e){
             // Only exceptions thrown by the call itself land here; a failed request that the HTTP
             // layer reports goes through onError.
             MbiLog.e("发送头条分包渠道号给BI服务器异常: "+e.toString());
        }
    }

}
