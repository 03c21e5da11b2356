package com.ixraro.mgp.sdk.cmbi.interfaces;

import android.content.Context;

/**
 * BI接口类
 * 
 */
public interface Mbiable {

    /**
     * BI初始化
     * 
     * @param context Context
     * @param appId 应用id
     * @param platformId 平台id
     * @param channelId 渠道号id
     * @param versionCode 版本号
     * @param zone 服务器id
     * @param gameId 具体游戏id
     **/
    void init(Context context, String appId, String platformId, String channelId, String versionCode, String zone, String gameId);

    /**
     * 上报隐私协议之前的BI启动日志
     * 
     * @param context Context
     * @param gameId 游戏ID
     * @param appId 应用id
     * @param platformId 平台id
     * @param channelId 渠道号id
     **/
    void startBF(Context context, String gameId, String appId, String platformId, String channelId);

    /**
     * 应用启动信息上报
     **/
    void start();

    /**
     * 登录成功调用此接口，businessUID类型不做限制
     * 
     * @param businessUID 登录成功的用户ID或者手机号
     * @param ptid 0默认登录成功，1快速登陆，2手机号码登陆，3一键登陆
     * @param equipmentCode Imei
     **/
    void login(String businessUID, int ptid, String equipmentCode);

    /**
     * 首次登录成功后记录登录方式
     * 
     * @param loginType 登录方式
     **/
    void firstLoginSuccess(String loginType);

    /**
     * 登录按钮调用
     **/
    void loginBtn();

    /**
     * 游戏行为事件追踪上报
     * 
     * @param pageId 参数名
     * @param parameter 参数值 一般填写页面名称
     **/
    void pageBtn(String pageId, String parameter);

    /**
     * 计费点请求上报
     *
     * @param payID 计费ID 参考运营提供ID
     * @param channel 具体渠道号
     * @param amount 计费点金额
     * @param roleID 角色ID
     **/
    void payBtn(int payID, String channel, int amount, String roleID);

    /**
     * 获取设备Id
     * 
     * @return String
     **/
    String getDeviceId();

    /**
     * 错误日志收集和上报接口
     * 
     * @param errorName 错误日志名称
     * @param logInfo 错误日志详细信息
     **/
    void CrashError(String errorName, String logInfo);

    /**
     * 关键节点等事件上报
     *
     * @param gameEvent 参数名
     * @param gameEventDetail 参数值
     **/
    void gameEvent(String gameEvent, String gameEventDetail);

    /**
     * 程序进入前台调用
     **/
    void onResume();

    /** 程序后台运行调用 */
    void onStop();

    /** 游戏退出的时候调用 */
    void onDestroy();

    /**
     * 游戏添加其他接口
     * 
     * @param itemKey 键如果没有特定要求，fun_desc
     * @param detail 如果只是记录，则填写操作的方法等，如果是记录错误，填写对应的错误详情等
     **/
    void sdkInterface(String itemKey, String detail);

    /**
     * 手机授权定位功能
     * 
     * @param itemKey 键如果没有特定要求，位置信息(json字符串)
     * @param detail 如果只是记录，则填写操作的方法等，如果是记录错误，填写对应的错误详情等
     **/
    void auth(String itemKey, String detail);
}
