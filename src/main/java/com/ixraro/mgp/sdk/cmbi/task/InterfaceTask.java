/*
 * Appends one record to interface.log, which MbiUtils makes from an interface name and its
 * content; both are passed as given, without the "0" substitution.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

public class InterfaceTask extends BaseTask {
	
	private String interfaceName;
	private String interfaceContent;
	
	public InterfaceTask(Context context,MbiConfig mbiConfig,String interfaceName ,String interfaceContent) {
	    super(context, mbiConfig);
		this.interfaceName = interfaceName;
		this.interfaceContent = interfaceContent;
	}

    @Override
    public void run() {
        File interfacelogfile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_INTERFACE);
        // Unlike the login and pay tasks, neither field goes through check(), so null or empty
        // values reach MbiUtils unchanged.
        String interfacecontent = MbiUtils.getInterfaceLog(getMbiConfig(), this.interfaceName, this.interfaceContent);
        writeLog(interfacelogfile, interfacecontent);
        MbiLog.d("write interfaceLog log:" + interfacecontent);
    }

}
