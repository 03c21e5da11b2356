/*
 * Passes Aria's download-task callbacks on to an Engine. setListener casts the registered listener
 * and stores it, and each callback then calls the matching Engine method. The failure callback
 * drops the exception, so Engine reads error text from the task instead.
 */
package com.jalnezo.module.download;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class Engine$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private Engine obj;

  public Engine$$DownloadListenerProxy() {
  }

  @Override
  public void setListener(Object listener) {
    // Throws ClassCastException for a listener that is not an Engine. Until this runs, obj is null
    // and any callback throws.
    this.obj = (Engine)listener;
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    this.obj.onTaskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    this.obj.onTaskFail(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    this.obj.onTaskRunning(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    this.obj.onTaskStop(task);
  }
}
