/*
 * Starts, resumes, pauses and queries APK downloads through Aria, saving each as <id>.apk in an
 * app-specific GamePackages folder. Aria task callbacks become Task messages posted on MessageBus.
 * init must run first: it registers this object for permission results, configures Aria and
 * subscribes to its callbacks. download needs write-storage permission; without it, the request is
 * remembered and replayed from onRequestPermissionsResult once permission is granted. Everything
 * reads MainActivity.instance, so that must be set.
 */
package com.jalnezo.module.download;

import android.Manifest;
import android.content.pm.PackageManager;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.target.HttpNormalTarget;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.jalnezo.BaseActivity;
import com.jalnezo.MainActivity;
import com.jalnezo.api.entry.Message;
import com.jalnezo.module.EventID;
import com.jalnezo.module.download.entry.Task;
import com.jalnezo.module.download.entry.TaskParameter;

import java.io.File;

import unnamed.DownloadPaths;
import unnamed.MessageBus;
import unnamed.PermissionCheckUtil;
import unnamed.PermissionRequester;

public class Engine implements BaseActivity.OnPermissionResultListener {

    /**
     * Lets onRequestPermissionsResult recognize its own request among results delivered to every
     * registered listener.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 1111;
    public static Engine instance = new Engine();
    /**
     * Holds only the latest request made without permission. A second such call before the result
     * arrives replaces the first.
     */
    private TaskParameter taskParameter;

    private Engine() {

    }

    /**
     * Returns true when an existing task is resumed or a new one is created. Returns false when
     * permission is missing, in which case the outcome comes later through the permission
     * callback. Example: id "g1" saves to "<folder>/g1.apk".
     */
    public boolean download(String id, String url) {
        if (PermissionCheckUtil.checkPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (DownloadPaths.downloadFolder == null) {
                initDownloadFolder();
            }
            String path = DownloadPaths.downloadFolder + "/" + id + ".apk";
            // A task already recorded for this URL is reused and keeps its original path. The id
            // and path computed above are ignored on this branch.
            if (Aria.download(this).taskExists(url)) {
                AbsEntity absEntity = Aria.download(this).getFirstDownloadEntity(url);
                if (absEntity != null) {
                    long entityId = absEntity.getId();
                    if (entityId != -1) {
                        HttpNormalTarget downloadTarget = Aria.download(this).load(entityId);
                        // A running task is stopped and then resumed, so calling download again
                        // restarts it instead of creating a duplicate.
                        if (downloadTarget.isRunning()) {
                            downloadTarget.stop();
                            try {
                                // Blocks the calling thread for 50 ms between stop and resume. An
                                // interruption is swallowed.
                                Thread.sleep(50);
                            } catch (Exception ex) {

                            }
                        }
                        downloadTarget.resume(true);
                        return true;
                    }
                }
            }
            // create() returns -1 on failure, which becomes false here.
            return Aria.download(this).load(url)     //读取下载地址
                    .setFilePath(path, true) //设置文件保存的完整路径
                    .create() != -1;
        } else {
            // Stored so the permission result can replay this exact download.
            taskParameter = new TaskParameter(id, url);
            PermissionRequester.requestPermissions(MainActivity.instance, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_CODE);
        }
        return false;
    }

    /**
     * Returns -1 when no task exists for the URL. States 3 to 6 are returned as they are. Any
     * other state is returned only if the file, or the block-mode part of an unfinished task
     * (<file>.0.part), is still on disk; otherwise the stale record is deleted and 8 is returned.
     */
    public int getDownloadStatus(String url) {
        DownloadEntity downloadEntity = Aria.download(this).getFirstDownloadEntity(url);
        if (downloadEntity == null) {
            return -1;
        }
        if ((downloadEntity.getState() >= IEntity.STATE_WAIT && downloadEntity.getState() <= IEntity.STATE_POST_PRE) || (new File(downloadEntity.getFilePath())).exists()
                || (new File(downloadEntity.getFilePath() + ".0.part")).exists()) {
            return downloadEntity.getState();
        } else {
            // Removes the stale record, so a later call for this URL returns -1 unless another
            // entity for it remains.
            downloadEntity.deleteData();
            return 8;
        }
    }

    public void init() {
        BaseActivity activity = MainActivity.instance;
        // The contains check keeps repeated init calls from registering this listener twice.
        if (!activity.permissionListeners.contains(this)) {
            activity.permissionListeners.add(this);
        }
        // Block mode: Aria 3.8.16 checks a single-thread, non-block file's length before its last
        // buffer is flushed, and then fails the finished task.
        Aria.get(MainActivity.instance).getDownloadConfig().setUseBlock(true).setThreadNum(1);
        Aria.init(MainActivity.instance);
        // Subscribes this object so Aria sends task callbacks to it through the generated proxy.
        Aria.download(this).register();
    }

    public void initDownloadFolder() {
        // Uses the app-specific external files directory, so the GamePackages folder lives under
        // the app's own storage.
        String downloadFolder = MainActivity.instance.getExternalFilesDir("GamePackages").getAbsolutePath();
        final File folderFile = new File(downloadFolder);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        // Cached in a static field, so download and pause call initDownloadFolder only while it is
        // still null.
        DownloadPaths.downloadFolder = downloadFolder;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        // Returning false marks the result as belonging to some other request.
        if (WRITE_EXTERNAL_STORAGE_CODE != requestCode) {
            return false;
        }
        // With no pending request, the result is still claimed (true) but nothing runs.
        if (taskParameter != null) {
            // an interrupted request delivers empty result arrays
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Goes back through download, which checks the permission again before starting.
                download(taskParameter.id, taskParameter.url);
            }
            // Cleared whether permission was granted or denied, so a denial drops the request for
            // good.
            taskParameter = null;
        }
        return true;
    }

    @Download.onTaskComplete
    public void onTaskComplete(DownloadTask task) {
        // Sets result 1 on completion. The id is the task name Aria reports.
        Task taskInfo = new Task();
        taskInfo.setId(task.getTaskName());
        taskInfo.setResult(1);
        Message message = new Message();
        message.setType(EventID.DOWNLOAD_FINISHED);
        message.setData(taskInfo);
        MessageBus.post(message);
    }

    @Download.onTaskFail
    public void onTaskFail(DownloadTask task) {
        if (task == null) {
            return;
        }

        Task taskInfo = new Task();
        taskInfo.setId(task.getTaskName());

        // Sets result 2 for failure, the only path that can attach error text.
        taskInfo.setResult(2);

        if (task.getTaskWrapper() != null && task.getTaskWrapper().getErrorEvent() != null) {
            String errorMsg = task.getTaskWrapper().getErrorEvent().errorMsg;

            // Blank or whitespace-only messages are skipped, so error stays unset instead of
            // carrying empty text.
            if (errorMsg != null && errorMsg.trim().length() > 0) {
                taskInfo.setError(errorMsg);
            }

        }

        Message message = new Message();
        message.setType(EventID.DOWNLOAD_FINISHED);
        message.setData(taskInfo);
        MessageBus.post(message);
    }

    @Download.onTaskRunning
    public void onTaskRunning(DownloadTask task) {
        // Progress messages carry only the id and percent, with no result, and go out as
        // DOWNLOAD_PROGRESS.
        Task taskInfo = new Task();
        taskInfo.setId(task.getTaskName());
        taskInfo.setPercent(task.getPercent());
        Message message = new Message();
        message.setType(EventID.DOWNLOAD_PROGRESS);
        message.setData(taskInfo);
        MessageBus.post(message);
    }

    @Download.onTaskStop
    public void onTaskStop(DownloadTask task) {
        if (task == null) {
            return;
        }
        Task taskInfo = new Task();
        taskInfo.setId(task.getTaskName());
        taskInfo.setPercent(task.getPercent());
        // A stop is also posted as DOWNLOAD_FINISHED. Listeners tell it apart from completion (1)
        // and failure (2) by result 3, and it keeps the percent reached.
        taskInfo.setResult(3);
        Message message = new Message();
        message.setType(EventID.DOWNLOAD_FINISHED);
        message.setData(taskInfo);
        MessageBus.post(message);
    }

    /**
     * Returns true only when it stops a running task. It returns false when no task exists for the
     * URL or the task is not running. The id argument is not used.
     */
    public boolean pause(String id, String url) {
        if (DownloadPaths.downloadFolder == null) {
            initDownloadFolder();
        }
        if (Aria.download(this).taskExists(url)) {
            AbsEntity absEntity = Aria.download(this).getFirstDownloadEntity(url);
            if (absEntity != null) {
                long entityId = absEntity.getId();
                if (entityId != -1) {
                    HttpNormalTarget downloadTarget = Aria.download(this).load(entityId);
                    if (downloadTarget.isRunning()) {
                        downloadTarget.stop();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
