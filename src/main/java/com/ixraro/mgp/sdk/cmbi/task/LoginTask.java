/*
 * Records one login-related event per run and picks the file by the button flag. True appends a
 * line built from the config alone to loginbut.log. False appends a line with the account, server
 * and user ids to login.log.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

public class LoginTask extends BaseTask {

    private final String accountId;
    private final String userId;
    private final int serverId;
    /**
     * Chooses the branch in run(); the id fields are not read when it is true.
     */
    private final boolean button;

    public LoginTask(Context context, MbiConfig mbiConfig, boolean isButton, String accountId, int serverId, String userId) {
        super(context, mbiConfig);
        this.button = isButton;
        this.accountId = accountId;
        this.serverId = serverId;
        this.userId = userId;
    }

    @Override
    public void run() {
        if (button) {
            File buttonFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_LOGIN_BTN);
            String buttonContent = MbiUtils.getLoginButContent(getMbiConfig());
            writeLog(buttonFile, buttonContent);
            MbiLog.d("write LoginBtn log:" + buttonContent);
        } else {
            File userFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_LOGIN);
            String userContent = MbiUtils
                    .getLoginContent(getMbiConfig(), check(accountId), check(String.valueOf(serverId)), check(userId));
            writeLog(userFile, userContent);
            MbiLog.d("write Login log:" + userContent);
        }
    }

}
