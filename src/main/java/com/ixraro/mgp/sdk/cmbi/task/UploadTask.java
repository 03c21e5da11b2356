/*
 * Writes an online record into the log directory, zips every file there into one timestamped
 * archive under the parent directory, then posts pending zips to an upload servlet. run does all
 * of this only after setEnable(true); updateInfo supplies the server and user ids used in the
 * online record, so it should be called before run for those ids to appear.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;
import com.ixraro.mgp.sdk.cmbi.utils.date.MbiDateUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.HttpPostUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.NetWorkUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends BaseTask {
	private int serverId;
	private String userId;

	private boolean enable;

	public UploadTask(Context context, MbiConfig mbiConfig) {
		super(context, mbiConfig);
	}

	@Override
	public void run() {
		// When disabled, nothing is written, zipped or uploaded, not even zips left over from
		// earlier runs.
		if (enable) {
			// 获取在线信息写入日志
			File logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_ONLINE);
			String onlineContent = MbiUtils.getOnlineContent(getContext(), getMbiConfig(), check(String.valueOf(serverId)),
					check(userId));
			writeLog(logFile, onlineContent);
			MbiLog.d("write online log:" + onlineContent);
			// 打包日志zip
			File[] logFileList = getMbiConfig().getMbiLogDir().listFiles();
			if (logFileList.length > 0) {
				MbiLog.d("start zip log length = " + logFileList.length);
				// The name has the form MBI001_<appKey>_<14-digit yyyyMMddHHmmss
				// time>_<sdkVersionName>.zip, so runs in different seconds produce distinct
				// archives.
				StringBuffer zipFileName = new StringBuffer();
				zipFileName.append("MBI001");
				zipFileName.append("_");
				zipFileName.append(getMbiConfig().getAppKey());
				zipFileName.append("_");
				zipFileName.append(MbiDateUtils.formatDate(new Date(), "yyyyMMddHHmmss"));
				zipFileName.append("_");
				zipFileName.append(getMbiConfig().getSdkVersionName());
				zipFileName.append(".zip");

				File zipFile = new File(getMbiConfig().getMbiParent(), zipFileName.toString());
				// The log dir is deleted only once the zip is written; if zipping throws, the
				// partial zip is dropped and the logs stay for the next run.
				try {
					MbiFileUtils.zipFiles(logFileList, zipFile);
					MbiFileUtils.deleteFileDir(getMbiConfig().getMbiLogDir());
				} catch (IOException e) {
					e.printStackTrace();
					zipFile.delete();
				}

			}
			// The upload runs even when nothing new was zipped, so zips kept after a failed
			// earlier upload get another try.
			startUploadZip();
		}
	}

	/**
	 * 上传zip文件
	 */
	private void startUploadZip() {
		if (NetWorkUtils.isNetworkConnected(getContext())) {
			Map<String, File> mapFile = new HashMap<String, File>();
			File[] zipFileList = getMbiConfig().getMbiParent().listFiles();
			long count = 0;
			// 最多只放10M，多余的下次传递
			for (File f : zipFileList) {
				// Selection is greedy in list order and does not stop at the first misfit: with 6
				// MB, 5 MB and 3 MB zips, 6 MB is taken (count 6 MB), 5 MB is skipped because 11
				// MB is not below 10485760 (10 MiB), and 3 MB is still taken (count 9 MB).
				if (f.getName().endsWith(".zip") && f.length() + count < 10485760L) {
					count += f.length();
					mapFile.put(f.getName(), f);
				}
			}

			if (mapFile.size() > 0) {
				MbiLog.d("upload log file start,size=" + mapFile.size());
				try {
					String result = HttpPostUtils.httpPostFile(getMbiConfig(),
							"https://upload.example:81/AppServer/UploadFileServlet", mapFile);
					// Zips are deleted only when the reply is JSON with success true; a false
					// flag, an IOException, a missing key or a non-JSON reply leaves them on disk
					// for the next run.
					if (new JSONObject(result).getBoolean("success")) {
						for (Map.Entry<String, File> entry : mapFile.entrySet()) {
							entry.getValue().delete();
						}
					}
					MbiLog.d(result);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			MbiLog.d("Network no connection,next time upload log file");
		}
	}

	/**
	 * The stored ids are only read when run next builds the online record.
	 */
	public void updateInfo(int serverId, String userId) {
		this.serverId = serverId;
		this.userId = userId;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
