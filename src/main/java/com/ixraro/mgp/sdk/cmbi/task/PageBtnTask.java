/*
 * Appends one record to pagebut.log, built from a page id and a button id that are passed without
 * check().
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

public class PageBtnTask extends BaseTask {
	
	private String pageId;
	private String buttonId;
	
	public PageBtnTask(Context context,MbiConfig mbiConfig,String pageId ,String buttonId) {
	    super(context, mbiConfig);
		this.pageId = pageId;
		this.buttonId = buttonId;
	}

    @Override
    public void run() {
        File accountloginFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_PAGE_BTN);
        // The file here is pagebut.log, whatever the variable name says.
        String actionlogcontent = MbiUtils.getPageBtnLog(getMbiConfig(), this.pageId, this.buttonId);
        // The write result is ignored; failures are only logged inside writeLog.
        writeLog(accountloginFile, actionlogcontent);
        MbiLog.d("write pageBtn log:" + actionlogcontent);
    }

}
