/*
 * Appends one record to crasherror.log, which MbiUtils builds from the two type strings and the
 * start time captured at construction.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

public class CreashTask extends BaseTask {

	private long gstime;
	private String crashtype;
	private String errortype;

	public CreashTask(Context context,MbiConfig mbiConfig,String crashtype,String errortype) {
	    super(context, mbiConfig);
		this.crashtype = crashtype;
		this.errortype = errortype;
		// Copied now, so the record carries the value StartTask had set when this task was
		// created, not when it runs.
		gstime = BaseTask.getStartTime();
	}

    @Override
    public void run() {
        File crashLogFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_CRASHERROR);
        String crashcontent = MbiUtils.getCrashErrorLog(getMbiConfig(), this.crashtype, this.errortype, gstime);
        writeLog(crashLogFile,crashcontent);
        MbiLog.d("write CrashErrorLog log:" + crashcontent);
    }

}
