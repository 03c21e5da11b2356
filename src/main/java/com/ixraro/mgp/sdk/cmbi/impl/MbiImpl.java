/*
 * Implements the BI reporting interface as a process-wide singleton that turns each reporting call
 * into a task object and passes it to a shared task center. init must come first: it builds the
 * config, replaces the task center and wires in one upload task that is kept across inits. Each
 * later reporting call builds a task from the stored context and config and hands it to execute,
 * logging any exception instead of throwing it. startBF works on its own, sending a single request
 * until a success is recorded. The lifecycle hooks switch the upload task on and off or shut the
 * task center down.
 */
package com.ixraro.mgp.sdk.cmbi.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.core.MbiTaskCenter;
import com.ixraro.mgp.sdk.cmbi.interfaces.Mbiable;
import com.ixraro.mgp.sdk.cmbi.task.AccountLoginTask;
import com.ixraro.mgp.sdk.cmbi.task.AuthTask;
import com.ixraro.mgp.sdk.cmbi.task.CreashTask;
import com.ixraro.mgp.sdk.cmbi.task.EventNewTask;
import com.ixraro.mgp.sdk.cmbi.task.EventTask;
import com.ixraro.mgp.sdk.cmbi.task.InterfaceTask;
import com.ixraro.mgp.sdk.cmbi.task.LoginTask;
import com.ixraro.mgp.sdk.cmbi.task.PageBtnTask;
import com.ixraro.mgp.sdk.cmbi.task.PayBtnTask;
import com.ixraro.mgp.sdk.cmbi.task.StartTask;
import com.ixraro.mgp.sdk.cmbi.task.UploadTask;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.HttpRequest;
import com.ixraro.mgp.sdk.cmbi.utils.network.OnHttpRequestListener;
import com.ixraro.mgp.sdk.cmbi.utils.network.RequestParams;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;

import org.json.JSONObject;

/**
 * Mbiable接口实现类
 *
 */
public class MbiImpl implements Mbiable {

    /**
     * Static, while the other fields belong to the instance. It stays null until init, so a
     * reporting call made before init throws NullPointerException inside its try block, and that
     * exception is only logged.
     */
    private static MbiTaskCenter mbiTaskCenter;

    private Context context;

    private MbiConfig mbiConfig;

    /**
     * Created on the first init and kept afterwards. login updates it and onResume/onStop toggle
     * it; each of these checks for null, so they do nothing before the first init.
     */
    private UploadTask uploadTask;

    public static MbiImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 禁止使用反射调用.
     */
    private MbiImpl() {
        // While SingletonHolder is still initialising, getInstance() sees INSTANCE as null, so the
        // first construction passes. Any later construction, such as one through reflection, finds
        // the existing instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建对象!");
        }
    }

    public static class SingletonHolder {
        private static MbiImpl INSTANCE = new MbiImpl();

        private SingletonHolder() {
        }
    }

    @Override
    public void init(Context context, String appId, String platformId, String channelId, String versionCode,
            String zone, String gameId) {
        this.context = context;
        mbiConfig = new MbiConfig(context, appId, platformId, channelId, versionCode, zone, gameId);
        // A task center left by an earlier init is stopped, as onDestroy does, before it is
        // replaced.
        onDestroy();
        mbiTaskCenter = new MbiTaskCenter(context);

        // The upload task is built only on the first init; later calls still replace the config
        // and task center, and hand the existing upload task to the new center.
        if (uploadTask == null) {
            uploadTask = new UploadTask(context, mbiConfig);
        }
        mbiTaskCenter.setUploadTask(uploadTask);
    }

    @Override
    public void startBF(final Context context, String game_id, String app_id, String platform_id, String channel_id) {

        // The flag is stored only in the success callback. A failed upload leaves it unset, so the
        // next call sends again; once it is set, every later call returns here.
        if (ShareUtils.getStartBFActive(context)) {
            return;
        }

        JSONObject platformJSON = MbiUtils.getPlatformJson(context);

        ShareUtils.setUUID(context);

        RequestParams requestParams =
                MbiUtils.getStartBFParams(context, platformJSON, game_id, app_id, platform_id, channel_id);
        MbiLog.d("上传隐私协议之前的BI启动日志参数 : " + requestParams.toString());

        // Uses only the passed context and ids and none of the fields set by init, so it can run
        // before init.
        HttpRequest.getInstance().sendRequest(context, requestParams, "https://mon.sdk-stats.example:8443/httpsdk/uniqueid.html", new OnHttpRequestListener() {
            @Override
            public void onSuccess(String response, String url) {
                ShareUtils.setStartBFActive(context);
                MbiLog.d("隐私协议之前的BI启动日志上传成功");
            }

            @Override
            public void onError(String error) {
                String errorMsg = "隐私协议之前的BI启动日志上传失败:";
                if (!TextUtils.isEmpty(error))
                    errorMsg += error;
                MbiLog.e(errorMsg);
            }
        });

    }

    @Override
    public void start() {
        try {
            mbiTaskCenter.execute(new StartTask(context, mbiConfig));
        } catch (Exception e) {
            MbiLog.ee("start() 任务执行失败." + e.toString());
        }
    }

    @Override
    public void login(String uid, int ptid, String passWord) {
        try {
            mbiTaskCenter.execute(new LoginTask(context, mbiConfig, false, uid, ptid, passWord));
        } catch (Exception e) {
            MbiLog.ee("login() 任务执行失败." + e.toString());
        }

        // This sits outside the try, so the upload task gets the ptid and password even when
        // queuing the login task failed.
        if (uploadTask != null) {
            uploadTask.updateInfo(ptid, passWord);
        }
    }

    @Override
    public void loginBtn() {
        try {
            // true marks the record as a button press, with no uid, a ptid of 0 and no password.
            mbiTaskCenter.execute(new LoginTask(context, mbiConfig, true, null, 0, null));
        } catch (Exception e) {
            MbiLog.ee("loginBtn() 任务执行失败." + e.toString());
        }
    }

    @Override
    public void firstLoginSuccess(String loginType) {
        try {
            // AccountLoginTask sets this flag after writing its log, so new tasks are queued only
            // until one of them has run.
            boolean isFirstLoginSuccess = ShareUtils.getFirstLoginSuccess(context);

            if (!isFirstLoginSuccess) {
                mbiTaskCenter.execute(new AccountLoginTask(context, mbiConfig, loginType));
            }

        } catch (Exception e) {
            MbiLog.ee("首次登录成功后记录登录方式的任务执行失败." + e.toString());
        }
    }

    @Override
    public void pageBtn(String pageId, String buttonId) {
        try {
            mbiTaskCenter.execute(new PageBtnTask(context, mbiConfig, pageId, buttonId));
        } catch (Exception e) {
            MbiLog.ee("pageBtn() 任务执行失败." + e.toString());
        }
    }

    @Override
    public void auth(String pageId, String buttonId) {
        try {
            mbiTaskCenter.execute(new AuthTask(context, mbiConfig, pageId, buttonId));
        } catch (Exception e) {
            MbiLog.ee("auth() 任务执行失败." + e.toString());
        }
    }

    @Override
    public void payBtn(int payID, String channel, int amount, String roleID) {
        try {
            mbiTaskCenter.execute(new PayBtnTask(context, mbiConfig, payID, channel, amount, roleID));
        } catch (Exception e) {
            MbiLog.ee("payBtn() 任务执行失败." + e.toString());
        }
    }

    @Override
    public String getDeviceId() {
        if (mbiConfig != null && mbiConfig.getDeviceInfo() != null) {
            return mbiConfig.getDeviceInfo().getDeviceId();
        }
        // Returns an empty string instead of null when init has not run or the config has no
        // device info.
        return "";
    }

    @Override
    public void CrashError(String errorName, String errorContent) {
        try {
            mbiTaskCenter.execute(new CreashTask(context, mbiConfig, errorName, errorContent));
        } catch (Exception e) {
            MbiLog.ee("CrashError() 任务执行失败." + e.toString());
        }
    }

    @Override
    public void gameEvent(String gameEvent, String gameEventDetail) {
        try {
            // Each event is queued twice, once as an EventTask and once as an EventNewTask. If the
            // first execute throws, the second is never queued.
            EventTask mbiEventTask = new EventTask(context, mbiConfig, gameEvent, gameEventDetail);
            mbiTaskCenter.execute(mbiEventTask);
            EventNewTask eventNewTask = new EventNewTask(context, mbiConfig, gameEvent, gameEventDetail);
            mbiTaskCenter.execute(eventNewTask);
        } catch (Exception e) {
            MbiLog.ee("gameEvent() 任务执行失败." + e.toString());
        }
    }

    @Override
    public void sdkInterface(String itemKey, String detail) {
        try {
            mbiTaskCenter.execute(new InterfaceTask(context, mbiConfig, itemKey, detail));
        } catch (Exception e) {
            MbiLog.ee("sdkInterface() 任务执行失败." + e.toString());
        }
    }

    @Override
    public void onResume() {
        // Before the first init there is no upload task, so this hook and onStop do nothing.
        if (uploadTask != null) {
            uploadTask.setEnable(true);
        }
    }

    @Override
    public void onStop() {
        if (uploadTask != null) {
            uploadTask.setEnable(false);
        }
    }

    @Override
    public void onDestroy() {
        // This only stops the center; the field keeps the stopped instance until the next init
        // replaces it.
        if (mbiTaskCenter != null) {
            mbiTaskCenter.shutdown();
        }
    }
}
