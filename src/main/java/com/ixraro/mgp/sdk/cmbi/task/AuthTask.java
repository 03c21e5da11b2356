/*
 * Task that formats the two strings passed to MbiImpl.auth into an auth log line and writes it to
 * the auth log file in the config's log directory.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 获取定位任务类
 *
 */
public class AuthTask extends BaseTask {

    /**
     * Holds the interface's itemKey argument under this name; buttonId likewise holds detail.
     */
    private String pageId;

    private String buttonId;

    public AuthTask(Context context, MbiConfig mbiConfig, String pageId, String buttonId) {
        super(context, mbiConfig);
        this.pageId = pageId;
        this.buttonId = buttonId;
    }

    @Override
    public void run() {
        File file = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_AUTH);
        String authLog = MbiUtils.getAuthLog(getMbiConfig(), pageId, buttonId);
        writeLog(file, authLog);
        MbiLog.d("write auth log:" + authLog);
    }
}
