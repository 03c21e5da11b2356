/*
 * Task that appends one login-type record to the account-login log file under the config's log
 * directory. It then stores the flag that MbiImpl.firstLoginSuccess checks, so later calls stop
 * queuing this task.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;

import java.io.File;

/**
 * 记录登录方式任务类
 *
 */
public class AccountLoginTask extends BaseTask {

    private String loginType;

    public AccountLoginTask(Context context, MbiConfig mbiConfig, String loginType) {
        super(context, mbiConfig);
        this.loginType = loginType;
    }

    @Override
    public void run() {
        File file = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_ACCOUNT_LOGIN);
        String accountLogin = MbiUtils.getAccountLoginLog(getMbiConfig(), loginType);
        writeLog(file, accountLogin);
        MbiLog.d("write accountlogin log:" + accountLogin);
        // Because the flag is set last, it is not stored if building or writing the record throws.
        ShareUtils.setFirstLoginSuccess(getContext());
    }

}
