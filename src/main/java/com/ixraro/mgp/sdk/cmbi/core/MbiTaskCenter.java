/*
 * Runs an UploadTask on timers. Every 60 s one scheduler submits the task to a single-thread
 * executor, and execute() queues runnables on that same thread, so they run one after another.
 * When the first-start flag is false, a second pair of executors also submits the task every 5 s,
 * up to 11 times, and then shuts itself down. Ticks before setUploadTask do nothing, and the same
 * task can run on both threads at once.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.task.UploadTask;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MbiTaskCenter {
    private final ScheduledExecutorService scheduledExecutorService;
    private final ScheduledExecutorService mainExecutorService;
    private final ScheduledExecutorService firstService;
    private final ScheduledExecutorService firstMainService;
    private UploadTask uploadTask;
    /**
     * Both intervals are in milliseconds, and each also serves as the initial delay.
     */
    private static final int FIRST_UPLOAD_TIME = 5000;
    private static final int UPLOAD_TIME = 60000;
    /**
     * Counts burst runs, and is only touched on the firstService thread.
     */
    private int count = 0;

    public MbiTaskCenter(Context context) {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        mainExecutorService = Executors.newSingleThreadScheduledExecutor();
        firstService = Executors.newScheduledThreadPool(1);
        firstMainService = Executors.newSingleThreadScheduledExecutor();
        if (!ShareUtils.getFirstStart(context)) {
            firstService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Ticks with no task are not counted. If the task is set at 12 s, runs happen
                    // at 15 s through 65 s (11 runs), and the 70 s tick shuts the burst down.
                    if (uploadTask != null && count < 11) {
                        count++;
                        firstMainService.execute(uploadTask);
                    } else if (count >= 11) {
                        firstService.shutdown();
                        firstMainService.shutdown();
                    }
                }
            }, FIRST_UPLOAD_TIME, FIRST_UPLOAD_TIME, TimeUnit.MILLISECONDS);
        }
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (uploadTask != null) {
                    mainExecutorService.execute(uploadTask);
                }
            }
        }, UPLOAD_TIME, UPLOAD_TIME, TimeUnit.MILLISECONDS);
    }

    public void execute(Runnable mRunnable) {
        // Null runnables are ignored, and after shutdown new runnables are dropped without an
        // error.
        if (mRunnable != null && !mainExecutorService.isShutdown()) {
            mainExecutorService.execute(mRunnable);
        }
    }

    public void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    /**
     * Stops future scheduling on all four executors. Tasks already queued still run, as
     * ExecutorService.shutdown allows.
     */
    public void shutdown() {
        scheduledExecutorService.shutdown();
        mainExecutorService.shutdown();
        firstService.shutdown();
        firstMainService.shutdown();
    }
}
