/*
 * Writes to gameevent.log with a header line. The user-based first line is written only when the
 * file is new or starts with an empty line, and each run then appends the action's content.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

public class EventTask extends BaseTask{
	
	private String actionCode;
	private String userId;
	
	public EventTask(Context context,MbiConfig mbiConfig,String userId,String actionCode) {
        super(context, mbiConfig);
		this.userId = userId;
		this.actionCode = actionCode;
	}
	
    @Override
    public void run() {
        File eventlogfile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_GAME_EVENT);
        String firstline_event = MbiUtils.getGameEventFirstLine(getMbiConfig(), check(userId));

        String firstcontent = MbiUtils.getGameEventContent(getContext(), getMbiConfig(), actionCode);
        // The three-argument writeLog decides whether firstline_event is used, yet it is built on
        // every run.
        writeLog(eventlogfile, firstline_event, firstcontent);
        MbiLog.d("write Event log:" + firstcontent);
    }

}
