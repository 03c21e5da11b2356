/*
 * Appends one line to gameevent_new.log, built from the user id and the action code; an empty user
 * id is recorded as "0".
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

public class EventNewTask extends BaseTask{
	
	private String actionCode;
	private String userId;
	
	public EventNewTask(Context context,MbiConfig mbiConfig,String userId,String actionCode) {
        super(context, mbiConfig);
		this.userId = userId;
		this.actionCode = actionCode;
	}
	
    @Override
    public void run() {
        File eventlogfile_new = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_GAME_EVENT_NEW);
        // Only userId goes through check(); actionCode is passed on unchanged.
        String eventNewContent = MbiUtils.getGameEventNewLog(getContext(), getMbiConfig(), check(userId), actionCode);
        // The result of writeLog is ignored, so a failed write shows only in the error log.
        writeLog(eventlogfile_new, eventNewContent);
        MbiLog.d("write Event_new log:" + eventNewContent);
    }

}
