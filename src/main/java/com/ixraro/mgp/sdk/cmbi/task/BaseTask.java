/*
 * Base for logging tasks run as Runnables. Each subclass builds one record from its constructor
 * arguments and, in run(), appends it to a file named in LOG_FILE through one of the two writeLog
 * methods. Subclasses reach the shared Context and MbiConfig through getters, and they use check()
 * to turn empty values into "0". The static startTime is shared by all tasks: StartTask's
 * constructor sets it and CreashTask's constructor reads it, so a CreashTask built before any
 * StartTask sees the default 0. readLog returns a file's text so it can be sent.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class BaseTask implements Runnable {

    /**
     * Placeholder that check() returns in place of null or empty values.
     */
    private static final String NULL = "0";

    private final Context context;

    private final MbiConfig mbiConfig;

    /**
     * Shared by every task instance, and 0 until a StartTask is constructed.
     */
    public static long startTime;

    public BaseTask(Context context, MbiConfig mbiConfig) {
        this.context = context;
        this.mbiConfig = mbiConfig;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void setStartTime(long startTime) {
        BaseTask.startTime = startTime;
    }

    /**
     * Returns "0" for null or "" and the argument otherwise, so check("") gives "0" and
     * check("42") gives "42".
     */
    public String check(String param) {
        if (TextUtils.isEmpty(param)) {
            return NULL;
        }
        return param;
    }

    public Context getContext() {
        return this.context;
    }

    public MbiConfig getMbiConfig() {
        return mbiConfig;
    }

    /**
     * Reads the whole file in the given charset and joins its lines with "\r\n", with no trailing
     * separator, so lines "a" and "b" give "a\r\nb". Returns null if path is not a regular file,
     * and an I/O error becomes a RuntimeException.
     */
    public StringBuilder readLog(String path, String encoding) {
        File file = new File(path);
        StringBuilder result = new StringBuilder();

        if (!file.isFile()) {
            return null;
        }

        BufferedReader bufferedReader = null;

        try {
            InputStreamReader read = new InputStreamReader(
                    new FileInputStream(file), encoding);
            bufferedReader = new BufferedReader(read);
            String lineTxt;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                // The separator is added only once the builder holds text, so a leading empty line
                // adds nothing: lines "" and "b" give "b".
                if (!result.toString().equals("")) {
                    result.append("\r\n");
                }
                result.append(lineTxt);
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
        }
        return result;
    }

    /**
     * Appends content plus "\r\n" to the file, creating missing parent directories first. Returns
     * true after flushing, or false when opening or writing fails, which is only logged.
     */
    public boolean writeLog(File file, String content) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedWriter bufferedWriter = null;
        try {
            // Append mode keeps earlier records, and the file is created if it is absent.
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            // 新写入的行，换行
            bufferedWriter.write(content + "\r\n");
            bufferedWriter.flush();
            return true;
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
        } catch (IOException e) {
            MbiLog.e(e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
        }

        return false;
    }

    /**
     * Keeps a header line: modified is written only when the file is new or its first line is
     * empty, and otherwise content is just appended.
     */
    public boolean writeLog(File file, String modified, String content) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            if (file.exists()) {// 首行已存在时只追加内容，否则重写首行
                bufferedReader = new BufferedReader(new FileReader(file));
                // Only the first line decides the branch; readLine returns null for an empty file,
                // and TextUtils.isEmpty treats that as empty.
                String oldline = bufferedReader.readLine();
                if (!TextUtils.isEmpty(oldline)) {
                    bufferedWriter = new BufferedWriter(
                            new FileWriter(file, true));
                    bufferedWriter.write(content + "\r\n");
                } else {
                    // The non-append writer truncates the file, so anything after an empty first
                    // line is discarded before the header and content are written again.
                    bufferedWriter = new BufferedWriter(new FileWriter(file));
                    bufferedWriter.write(modified + "\r\n");
                    bufferedWriter.write(content + "\r\n");
                }

                bufferedWriter.flush();
            } else { // 新文件：先写首行
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                bufferedWriter.write(modified + "\r\n");
                bufferedWriter.write(content + "\r\n");
                bufferedWriter.flush();
            }
            return true;
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
        } catch (IOException e) {
            MbiLog.e(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }

            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
        }

        return false;
    }

    /**
     * File names of the separate logs, each resolved against a log directory by the tasks.
     */
    public static class LOG_FILE {

        public static final String LOG_START = "start.log";

        public static final String LOG_LOGIN_BTN = "loginbut.log";

        public static final String LOG_LOGIN = "login.log";

        public static final String LOG_ACCOUNT_LOGIN = "accountlogin.log";

        public static final String LOG_PAY_BTN = "rechargebut.log";

        public static final String LOG_PAGE_BTN = "pagebut.log";

        public static final String LOG_GAME_EVENT_NEW = "gameevent_new.log";

        public static final String LOG_CRASHERROR = "crasherror.log";

        public static final String LOG_GAME_EVENT = "gameevent.log";

        public static final String LOG_INTERFACE = "interface.log";

        public static final String LOG_ACTIVE = "active.log";

        public static final String LOG_ONLINE = "online.log";

        public static final String LOG_AUTH = "auth.log";

    }
}
