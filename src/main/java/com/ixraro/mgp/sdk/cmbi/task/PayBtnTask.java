/*
 * Appends one record to rechargebut.log with the server id, role id, role level and user id, each
 * passed through check() so that empty strings become "0".
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

public class PayBtnTask extends BaseTask {

    private final int serverId;
    private final String roleId;
    private final int roleLevel;
    private final String userId;


    public PayBtnTask(Context context, MbiConfig mbiConfig, int serverId, String roleId, int roleLevel, String userId) {
        super(context, mbiConfig);
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.userId = userId;
    }

    @Override
    public void run()
    {
        File payFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_PAY_BTN);
        String paysuccessContent = MbiUtils
                .getPayBtnContent(getMbiConfig(), check(String.valueOf(serverId)), check(roleId), check(String.valueOf(roleLevel)),check(userId));
        writeLog(payFile, paysuccessContent);
        MbiLog.d("write PayBtn log finish:" + paysuccessContent);
    }

}
