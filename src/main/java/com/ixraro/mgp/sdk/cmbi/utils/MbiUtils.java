/*
 * Builds the delimited text records and request parameter sets for the SDK's log reports, and
 * sends the activation request. Each record starts with a time formatted from the device info's
 * server date and joins fields with SEPARATOR. Most records end with a fixed numeric code, the SDK
 * version and the client version. Shared device fields come from getCommonContent and system
 * fields from getCommonSystem; both start with their own separator, so callers append them
 * directly after the previous field. startActiveSend sends the getActiveParams result and, if the
 * request fails, writeLog stores the parameters in a file.
 */
package com.ixraro.mgp.sdk.cmbi.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.task.BaseTask;
import com.ixraro.mgp.sdk.cmbi.utils.date.MbiDateUtils;
import com.ixraro.mgp.sdk.cmbi.utils.date.MbiServerDateUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.HttpRequest;
import com.ixraro.mgp.sdk.cmbi.utils.network.NetWorkUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.OnHttpRequestListener;
import com.ixraro.mgp.sdk.cmbi.utils.network.RequestParams;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiFileUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONObject;

public class MbiUtils {

	/**
	 * The character with code point 1, a control character that ordinary text fields rarely
	 * contain, so it can split record fields apart.
	 */
	private static final char SEPARATOR = 1;

	/**
	 * 获取UUID
	 * 
	 * @return
	 */
	public static String getRandomUUID() {

		// The UUID text is 36 characters with four hyphens, so stripping them leaves 32 hex
		// digits. With the nine padding letters the string is 41 long, and the cut below keeps
		// exactly those 32 digits.
		String uuid = ((UUID.randomUUID().toString().replaceAll("\\-", "") + "AAAAAAAAA"));
		if (uuid != null && uuid.length() > 32) {
			uuid = uuid.substring(0, 32);
		}

		return uuid;
	}
	/**
	 * 获取log文件内容(账号登录)
	 * 
	 * @param config
	 * @param isOk
	 * @return
	 */
	public static String getAccountLoginLog(MbiConfig config, String isOk) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		StringBuffer sb = new StringBuffer();
		// Field order is time, appKey, the common device fields, code 7010, SDK version, isOk,
		// then client version. No separator is appended before getCommonContent because it opens
		// with one.
		sb.append(time).append(SEPARATOR).append(config.getAppKey()).append(getCommonContent(config)).append(SEPARATOR).append("7010").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(isOk).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}

	/**
	 * 激活日志内容
	 * 
	 * @param config
	 * @return
	 */
	public static String getActiveContent(MbiConfig config) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		StringBuffer sb = new StringBuffer();
		// Unlike the account login log, this record has no appKey field: the common fields follow
		// the time directly.
		sb.append(time).append(getCommonContent(config)).append(SEPARATOR).append("1001").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}

	/**
	 * 激活请求参数
	 * 
	 * @param context
	 * @param config
	 * @return
	 */
	public static RequestParams getActiveParams(Context context, MbiConfig config) {
		RequestParams params = null;
		try {
			// The OAID is read once, logged, and the same value is sent as the "oaid" parameter
			// below.
			String cur_oaid = ShareUtils.getOAID(context);
			MbiLog.e("发送激活请求时的OAID:"+cur_oaid);

			String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");

			params = new RequestParams();
			params.putLinked("appkey", config.getAppKey());
			params.putLinked("time", time);
			params.putLinked("deviceid", config.getDeviceInfo().getDeviceId());
			params.putLinked("gamechannel", config.getCmbiId());
			params.putLinked("gameverion", config.getGameVersionName());
			params.putLinked("operators", config.getDeviceInfo().getOperators());
			// Here "Android" is prefixed even when the system value is empty; getCommonContent
			// writes 0 in that case instead.
			params.putLinked("system", "Android" + config.getDeviceInfo().getSystem());
			params.putLinked("device", config.getDeviceInfo().getDeviceType());
			params.putLinked("resolution", config.getDeviceInfo().getResolution());
			params.putLinked("network", config.getDeviceInfo().getNetworkType());
			params.putLinked("isjailbreak", config.getDeviceInfo().getRoot());
			// 1000 is also the record code that getStartContent writes.
			params.putLinked("code", 1000);
			params.putLinked("version", config.getSdkVersionName());
			params.putLinked("CPU", config.getDeviceInfo().getCpuAbi());

			params.putLinked("uniqueid", ShareUtils.getUUID(context));
			params.putLinked("Clientversion", getClientVersion(config.getPlatformJson()));
			params.putLinked("imei", ShareUtils.getIMEI(context));
			params.putLinked("oaid", cur_oaid);
			// Always sent as an empty string.
			params.putLinked("idfa", "");
			params.putLinked("ua", MbiSystemUtils.getUserAgent(context));

			params.putLinked("public_ip", NetWorkUtils.getOutNetIP(context,0));

			params.putLinked("model", MbiSystemUtils.getModel2());

			params.putLinked("android_id", MbiSystemUtils.getAndroidId(context));

		} catch (Exception e) {
			// Any exception while gathering values, including the public IP lookup, makes the
			// whole result null rather than a partial parameter set.
			return null;
		}

		return params;
	}

	/**
	 * 获取log文件内容(认证)
	 * 
	 * @param config
	 * @param authType
	 * @param authResult
	 * @return
	 */
	public static String getAuthLog(MbiConfig config, String authType, String authResult) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		long number = config.getDeviceInfo().getNumber();
		StringBuffer sb = new StringBuffer();
		// Adds authType, authResult and the device info's number between the SDK version and the
		// client version.
		sb.append(time).append(SEPARATOR).append(config.getAppKey()).append(getCommonContent(config)).append(SEPARATOR).append("8001").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(authType).append(SEPARATOR).append(authResult).append(SEPARATOR).append(number).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}

	/**
	 * optString yields an empty string when the key is absent, so a missing or empty
	 * "Clientversion" becomes "0". When getPlatformJson could not read its asset, every record
	 * therefore carries "0" here.
	 */
	public static String getClientVersion(JSONObject jsonObject) {
		String ret = jsonObject.optString("Clientversion");
		if (TextUtils.isEmpty(ret)) {
			return "0";
		}
		return ret;
	}

	/**
	 * 获取log文件内容(页面按钮)
	 * 
	 * @param config
	 * @param pageName
	 * @param btnName
	 * @return
	 */
	public static String getPageBtnLog(MbiConfig config, String pageName, String btnName) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		long number = config.getDeviceInfo().getNumber();
		StringBuffer sb = new StringBuffer();
		// Same layout as getAuthLog with code 7001, carrying pageName and btnName in place of the
		// auth fields.
		sb.append(time).append(SEPARATOR).append(config.getAppKey()).append(getCommonContent(config)).append(SEPARATOR).append("7001").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(pageName).append(SEPARATOR).append(btnName).append(SEPARATOR).append(number).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();

	}

	/***
	 * 获取log文件内容(第三方接口)
	 */
	public static String getInterfaceLog(MbiConfig config, String interfaceName, String info) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		try {
			// Base64 with NO_WRAP has no line breaks and no SEPARATOR, so free text cannot split
			// the record or add fields. For example, "hi" becomes "aGk=". If encoding fails, the
			// raw info is written instead.
			info = new String(Base64.encode(info.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		long number = config.getDeviceInfo().getNumber();
		// Here interfaceName fills the slot where other records put a fixed numeric code.
		sb.append(time).append(SEPARATOR).append(config.getAppKey()).append(getCommonContent(config)).append(SEPARATOR).append(interfaceName).append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(info).append(SEPARATOR).append(number).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}

	/***
	 * 游戏行为存储(文件首行)
	 * 
	 * @param config
	 * @param uploadType
	 * @return
	 */
	public static String getGameEventFirstLine(MbiConfig config, String uploadType) {

		StringBuffer sb = new StringBuffer();

		// The leading "#" marks this as the header line of a game-event file; event lines start
		// with the time instead. The game version gets a "V" prefix, so "1.2" becomes "V1.2".
		sb.append("#").append(config.getAppKey()).append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append("android").append(SEPARATOR).append(config.getCmbiId()).append(SEPARATOR).append(config.getDeviceInfo().getDeviceId()).append(SEPARATOR).append(uploadType).append(SEPARATOR).append("V" + config.getGameVersionName());

		return sb.toString();
	}

	/***
	 * 游戏行为存储(包括自定义事件)
	 * 
	 * @param context
	 * @param config
	 * @param eventid
	 * @param info
	 * @return
	 */
	public static String getGameEventNewLog(Context context, MbiConfig config, String eventid, String info) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String deviceType = config.getDeviceInfo().getDeviceType();

		String totalCpuUsage = MbiSystemUtils.getTotalCpuUsage();

		StringBuffer sb = new StringBuffer();
		// Info is prefixed with "_", so an empty info still gives the non-empty field "_". Empty
		// device type and CPU usage are written as 0. No separator follows the memory usage
		// because getCommonSystem begins with one. The last field is the ID that ShareUtils
		// stores.
		sb.append(time).append(SEPARATOR).append(config.getAppKey()).append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append("android").append(SEPARATOR).append(config.getCmbiId()).append(SEPARATOR).append(config.getDeviceInfo().getDeviceId()).append(SEPARATOR).append(eventid).append(SEPARATOR).append(config.getGameVersionName()).append(SEPARATOR).append("_" + info).append(SEPARATOR).append(TextUtils.isEmpty(deviceType) ? 0 : deviceType).append(SEPARATOR).append(TextUtils.isEmpty(totalCpuUsage) ? 0 : totalCpuUsage).append(SEPARATOR)
				// 当前CPU频率
				.append(MbiSystemUtils.getCurCpuFreq()).append(SEPARATOR)
				// 总内存大小
				.append(MbiSystemUtils.getMemoryTotalMB()).append(SEPARATOR)
				// 内存占用情况
				.append(MbiSystemUtils.getMemoryUsageMB(context))
				// rom
				.append(getCommonSystem(config)).append(SEPARATOR)
				// Clientversion
				.append(getClientVersion(config.getPlatformJson()))
				// 阿里云ID
				.append(SEPARATOR)
				.append(ShareUtils.getALY_USERID(context))
		;


		return sb.toString();
	}


	/***
	 * 游戏行为存储 (外层数据)
	 * 
	 * @param context
	 * @param config
	 * @param behaviorid
	 * @return
	 */
	public static String getGameEventContent(Context context, MbiConfig config, String behaviorid) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String deviceType = config.getDeviceInfo().getDeviceType();

		String totalCpuUsage = MbiSystemUtils.getTotalCpuUsage();

		StringBuffer sb = new StringBuffer();
		// Uses the same device-metric tail as getGameEventNewLog, but has no appKey, channel or
		// device-id fields and no trailing ShareUtils ID. The behavior id gets the same "_"
		// prefix.
		sb.append(time).append(SEPARATOR).append("_" + behaviorid).append(SEPARATOR).append(TextUtils.isEmpty(deviceType) ? 0 : deviceType).append(SEPARATOR).append(TextUtils.isEmpty(totalCpuUsage) ? 0 : totalCpuUsage).append(SEPARATOR)
				// 当前CPU频率
				.append(MbiSystemUtils.getCurCpuFreq()).append(SEPARATOR)
				// 总内存大小
				.append(MbiSystemUtils.getMemoryTotalMB()).append(SEPARATOR)
				// 内存占用情况
				.append(MbiSystemUtils.getMemoryUsageMB(context))
				// rom
				.append(getCommonSystem(config)).append(SEPARATOR)
				// Clientversion
				.append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}

	/**
	 * 游戏登录上报内容
	 *
	 * @param config
	 * @param eventcategory
	 * @param role_id
	 * @param action
	 * @return
	 */
	public static String getLoginContent(MbiConfig config, String eventcategory, String role_id, String action) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");

		StringBuffer sb = new StringBuffer();
		// Each empty argument becomes 0. For example, an empty role_id is written as "0", so
		// action stays in its own column. Code 2060 follows the three event fields.
		sb.append(time).append(getCommonContent(config)).append(SEPARATOR).append(TextUtils.isEmpty(eventcategory) ? 0 : eventcategory).append(SEPARATOR).append(TextUtils.isEmpty(role_id) ? 0 : role_id).append(SEPARATOR).append(TextUtils.isEmpty(action) ? 0 : action).append(SEPARATOR).append("2060").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}

	/**
	 * 游戏点击按钮上报内容
	 *
	 * @param config
	 * @param eventid
	 * @param eventcategory
	 * @param action
	 * @param label
	 * @return
	 */
	public static String getPayBtnContent(MbiConfig config, String eventid, String eventcategory, String action, String label) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");

		StringBuffer sb = new StringBuffer();
		// Field order differs from parameter order: eventid, action, label, then eventcategory,
		// followed by code 5005.
		sb.append(time).append(getCommonContent(config)).append(SEPARATOR).append(TextUtils.isEmpty(eventid) ? 0 : eventid).append(SEPARATOR).append(TextUtils.isEmpty(action) ? 0 : action).append(SEPARATOR).append(TextUtils.isEmpty(label) ? 0 : label).append(SEPARATOR).append(TextUtils.isEmpty(eventcategory) ? 0 : eventcategory).append(SEPARATOR).append("5005").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}

	/**
	 * 在线数据上报内容
	 *
	 * @param context
	 * @param config
	 * @param peoplecount
	 * @param onluinetime
	 * @return
	 */
	public static String getOnlineContent(Context context, MbiConfig config, String peoplecount, String onluinetime) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String deviceType = config.getDeviceInfo().getDeviceType();

		String totalCpuUsage = MbiSystemUtils.getTotalCpuUsage();

		StringBuffer sb = new StringBuffer();
		// Unlike most records, the code 9950 and SDK version sit between the two online values and
		// the device metrics. The client version comes last.
		sb.append(time).append(getCommonContent(config)).append(SEPARATOR).append(TextUtils.isEmpty(peoplecount) ? 0 : peoplecount).append(SEPARATOR).append(TextUtils.isEmpty(onluinetime) ? 0 : onluinetime).append(SEPARATOR).append("9950").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR)
				// 设备型号
				.append(TextUtils.isEmpty(deviceType) ? 0 : deviceType).append(SEPARATOR)
				// CPU占用
				.append(TextUtils.isEmpty(totalCpuUsage) ? 0 : totalCpuUsage).append(SEPARATOR)
				// 当前CPU频率
				.append(MbiSystemUtils.getCurCpuFreq()).append(SEPARATOR)
				// 总内存大小
				.append(MbiSystemUtils.getMemoryTotalMB()).append(SEPARATOR)
				// 内存占用情况
				.append(MbiSystemUtils.getMemoryUsageMB(context)).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}

	public static String getStartContent(Context context, MbiConfig config) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		// An empty CPU ABI is written as 0. The empty field appended after the UUID keeps later
		// fields at fixed positions.
		String cpuAbi = config.getDeviceInfo().getCpuAbi();

		StringBuffer sb = new StringBuffer();
		// The CPU ABI is followed directly by getCommonSystem, using its leading separator. After
		// the client version come the same identifiers that getActiveParams sends: UUID, IMEI,
		// user agent, public IP, model and Android ID.
		sb.append(time).append(getCommonContent(config)).append(SEPARATOR).append("1000").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(TextUtils.isEmpty(cpuAbi) ? 0 : cpuAbi).append(getCommonSystem(config)).append(SEPARATOR).append(getClientVersion(config.getPlatformJson())).append(SEPARATOR).append(ShareUtils.getUUID(context)).append(SEPARATOR).append("").append(SEPARATOR).append(ShareUtils.getIMEI(context)).append(SEPARATOR).append(MbiSystemUtils.getUserAgent(context)).append(SEPARATOR).append(NetWorkUtils.getOutNetIP(context,0)).append(SEPARATOR).append(MbiSystemUtils.getModel2()).append(SEPARATOR).append(MbiSystemUtils.getAndroidId(context));

		return sb.toString();
	}

	/**
	 * 获取log文件内容(崩溃)
	 * 
	 * @param config
	 * @param stackTrace
	 * @param statckKey
	 * @param sessionTime
	 * @return
	 */
	public static String getCrashErrorLog(MbiConfig config, String stackTrace, String statckKey, long sessionTime) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String onLineTime = "";
		try {
			// The online time is computed from sessionTime and the current server date. If that
			// throws, the field is left empty but its separators remain, so later fields keep
			// their positions.
			onLineTime = MbiDateUtils.getTimeExpend(sessionTime, config.getDeviceInfo().getServerDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		// The stack trace is appended as-is, so any line breaks it contains go into the record
		// unchanged.
		sb.append(time).append(SEPARATOR).append(config.getAppKey()).append(getCommonContent(config)).append(SEPARATOR).append("6001").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(onLineTime).append(SEPARATOR).append(stackTrace).append(SEPARATOR).append(statckKey).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();

	}

	/**
	 * 获取log文件内容(登陆)
	 * 
	 * @param config
	 * @return
	 */
	public static String getLoginButContent(MbiConfig config) {

		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");

		StringBuffer sb = new StringBuffer();
		// The shortest record: time, common fields, code 2015, SDK version, client version.
		sb.append(time).append(getCommonContent(config)).append(SEPARATOR).append("2015").append(SEPARATOR).append(config.getSdkVersionName()).append(SEPARATOR).append(getClientVersion(config.getPlatformJson()));

		return sb.toString();
	}
	/**
	 * 上传数据文件的通用内容
	 * 
	 * @param config
	 * @return
	 */
	private static String getCommonContent(MbiConfig config) {

		String deviceId = config.getDeviceInfo().getDeviceId();
		String apk = config.getCmbiId();
		String apkver = config.getGameVersionName();
		String operators = config.getDeviceInfo().getOperators();
		String system = config.getDeviceInfo().getSystem();
		String device = config.getDeviceInfo().getDeviceType();
		String resolution = config.getDeviceInfo().getResolution();
		String network = config.getDeviceInfo().getNetworkType();
		int isJailbreak = config.getDeviceInfo().getRoot();

		StringBuilder sb = new StringBuilder();
		// Opens with a separator so callers can append it directly after the time or appKey. Each
		// empty string becomes 0, and a non-empty system is prefixed, so "10" becomes "Android10".
		// The root flag is an int and is written as its number.
		sb.append(SEPARATOR).append(TextUtils.isEmpty(deviceId) ? 0 : deviceId).append(SEPARATOR).append(TextUtils.isEmpty(apk) ? 0 : apk).append(SEPARATOR).append(TextUtils.isEmpty(apkver) ? 0 : apkver).append(SEPARATOR).append(TextUtils.isEmpty(operators) ? 0 : operators).append(SEPARATOR).append(TextUtils.isEmpty(system) ? 0 : "Android" + system).append(SEPARATOR).append(TextUtils.isEmpty(device) ? 0 : device).append(SEPARATOR)
				.append(TextUtils.isEmpty(resolution) ? 0 : resolution).append(SEPARATOR).append(TextUtils.isEmpty(network) ? 0 : network).append(SEPARATOR).append(isJailbreak);

		return sb.toString();
	}

	/**
	 * 上传数据文件的通用系统内容
	 * 
	 * @param config
	 * @return
	 */
	private static String getCommonSystem(MbiConfig config) {

		long app_buildtime = config.getDeviceInfo().getApp_buildtime();
		String radioversion = config.getDeviceInfo().getRadioversion();
		long system_starttime = config.getDeviceInfo().getSystem_starttime();
		long system_buildtime = config.getDeviceInfo().getSystem_buildtime();
		String oaid = config.getDeviceInfo().getOaid();

		StringBuilder sb = new StringBuilder();
		// Also opens with a separator. An empty OAID or radio version becomes 0. The three long
		// values are written as decimal numbers; the system start time is written without any
		// check.
		sb.append(SEPARATOR).append(TextUtils.isEmpty(oaid)?0:oaid).append(SEPARATOR).append(TextUtils.isEmpty(app_buildtime+"") ? 0 : app_buildtime).append(SEPARATOR).append(TextUtils.isEmpty(radioversion) ? 0 : radioversion).append(SEPARATOR).append(system_starttime).append(SEPARATOR)
				.append(TextUtils.isEmpty(system_buildtime+"") ? 0 : system_buildtime);

		return sb.toString();
	}
	/**
	 * 读取游戏指定文件内容
	 * 
	 * @param context
	 * @return
	 */
	public static JSONObject getPlatformJson(Context context) {

		JSONObject json = null;
		try {
			AssetManager am = context.getAssets();
			// Reads the bundled JSON asset. A missing asset or invalid JSON falls back to an empty
			// object, so callers never receive null.
			json = new JSONObject(MbiFileUtils.inputStreamToString(am.open("CYPlatform.json")));
		} catch (Exception e) {
			json = new JSONObject();
		}

		return json;
	}

	/**
	 * 生成数据包
	 * 
	 * @param context
	 * @param platJSon
	 * @param appId
	 * @param gameChannel
	 * @param gameVersionName
	 * @param version
	 * @return
	 */
	public static RequestParams getStartBFParams(Context context, JSONObject platJSon, String appId, String gameChannel, String gameVersionName, String version) {

		// The time comes from MbiServerDateUtils using the context, not from an MbiConfig. This
		// parameter set is built only from the raw values passed in.
		String time = MbiDateUtils.formatDate(MbiServerDateUtils.getInstance().getServerDate(context), "yyyy-MM-dd HH:mm:ss");

		RequestParams params = new RequestParams();
		params.putLinked("time", time);
		params.putLinked("appkey", appId);
		params.putLinked("uniqueid", ShareUtils.getUUID(context));
		params.putLinked("gamechannel", gameChannel);
		params.putLinked("gameverion", gameVersionName);
		params.putLinked("version", version);
		params.putLinked("Clientversion", getClientVersion(platJSon));

		return params;
	}

	/***
	 * 发送激活的网络数据
	 */
	public static void startActiveSend(final Context context, final MbiConfig mbiConfig) {

		MbiLog.d("send get Active newLog start");
		// If building the parameters throws, params is null and that null is passed to the
		// request.
		final RequestParams params = getActiveParams(context, mbiConfig);


		HttpRequest.getInstance().sendRequest(context, params, "https://mon.sdk-stats.example:8443/sdkstart.html", new OnHttpRequestListener() {
			@Override
			public void onError(String result) {
				MbiLog.d("send get Active log error: " + result);
				// 发送失败时把请求参数保存到本地
				String folderPath = "IxraRo" + File.separator + mbiConfig.getAppKey() + File.separator + "newMBI"+ File.separator +"newLog";
				// The failure file is placed at IxraRo/<appKey>/newMBI/newLog under the app's
				// external files directory, named by BaseTask.LOG_FILE.LOG_ACTIVE.
				File folder = new File(context.getExternalFilesDir("").getAbsolutePath(), folderPath);
				File fileNameActive = new File(folder, BaseTask.LOG_FILE.LOG_ACTIVE);

				if (fileNameActive.exists()) {
					// writeLog appends to the file, so deleting it first leaves only the most
					// recent failed parameter string.
					fileNameActive.delete();
				}
				writeLog(fileNameActive, params.getParamString());
			}

			@Override
			public void onSuccess(String result, String relUrl) {
				MbiLog.d("send get Active log success");
			}
		});
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 * @param str
	 * @return
	 */
	private static boolean writeLog(File file, String str) {
		// Creates any missing parent folders first, because FileWriter cannot create them.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		boolean written = false;
		BufferedWriter bw = null;
		try {

			// true opens the file in append mode, so existing lines are kept.
			bw = new BufferedWriter(new FileWriter(file, true));
			// Each entry ends with CRLF, so one call adds one line.
			bw.write(str + "\r\n");
			bw.flush();
			// Set only after both write and flush succeed. An exception on close is logged but
			// does not change the returned result.
			written = true;

		} catch (FileNotFoundException fe) {
			MbiLog.e(fe);
		} catch (IOException e) {
			MbiLog.e(e);
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					MbiLog.e(e);
				}
			}
		}
		return written;
	}
}
