/*
 * Runs at startup: it resends a saved activation record, records activation on first launch, then
 * appends a start record. The constructor stores the server date as the shared BaseTask start time
 * that later tasks copy. run() works in this order: upload any saved active.log from a fixed
 * external folder, then write the activation line and call MbiUtils.startActiveSend when the
 * config is not yet active, then pause briefly if the OAID is still missing, and finally append to
 * start.log.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.HttpRequest;
import com.ixraro.mgp.sdk.cmbi.utils.network.OnHttpRequestListener;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;

import java.io.File;

public class StartTask extends BaseTask {

    public static final String startUrl = "https://stats.example:8443/sdkstart.html";
    private Context context;

    public StartTask(Context context, MbiConfig mbiConfig) {
        super(context, mbiConfig);
        this.context = context;
        // This must happen before any CreashTask is built, because that class copies the start
        // time in its constructor.
        BaseTask.setStartTime(mbiConfig.getDeviceInfo().getServerDate());
    }

    @Override
    public void run() {
        // The path is <external files dir>/IxraRo/<appKey>/newMBI/newLog, built here rather than
        // taken from getMbiLogDir().
        File fileDir = new File(context.getExternalFilesDir("").getAbsolutePath(),
                "IxraRo" + File.separator + getMbiConfig().getAppKey() + File.separator + "newMBI"
                        + File.separator + "newLog");
        final File fileActive = new File(fileDir, LOG_FILE.LOG_ACTIVE);
        checkActiveSend(fileActive);
        //如果第一次启动 ，先发送激活 再发送启动
        if (!getMbiConfig().isActive()) {
            //写激活记录
            File active_file = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_ACTIVE);
            String active_content = MbiUtils.getActiveContent(getMbiConfig());
            writeLog(active_file, active_content);
            MbiLog.d("write Active log:" + active_content);
            if (TextUtils.isEmpty(ShareUtils.getOAID(context))) {
                MbiLog.e("发送激活请求时OAID为空");
                // Stores through ShareUtils that the activation request was made while the OAID
                // was empty.
                ShareUtils.setActiveRequestOaidIsNull(context, true);
            }
            MbiUtils.startActiveSend(context, getMbiConfig());
        }
        //oaid未获取到时延迟50ms以保证新用户激活参数正确性。
        if (!getMbiConfig().isActive() && TextUtils.isEmpty(getMbiConfig().getDeviceInfo().getOaid())) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        File startfile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_START);
        String startcontent = MbiUtils.getStartContent(context, getMbiConfig());
        writeLog(startfile, startcontent);
        MbiLog.d("write Start log:" + startcontent);
    }

    /**
     * Sends the file's text as the query string of a GET to startUrl, so contents "a=1&b=2" become
     * startUrl + "?a=1&b=2". The file is deleted only on success, so a failed send leaves it for
     * the next start. Returns early when the file is missing or empty.
     */
    private void checkActiveSend(final File activeNewFile) {
        if (!activeNewFile.exists()) {
            return;
        }

        StringBuilder builder = readLog(activeNewFile.getAbsolutePath(), "UTF-8");
        String param = builder.toString();
        if (TextUtils.isEmpty(param)) {
            return;
        }
        String url = startUrl + "?" + param;
        HttpRequest.getInstance().setGetRequestUseUrl(true).sendRequest(context, null, url,
                new OnHttpRequestListener() {

                    @Override
                    public void onSuccess(String desc, String response) {
                        MbiLog.d("send get Active newLog delete newLog=" + activeNewFile.getName());
                        activeNewFile.delete();
                    }

                    @Override
                    public void onError(String error) {
                        MbiLog.d("send get Active newLog error: " + error);

                    }
                });

    }
}
