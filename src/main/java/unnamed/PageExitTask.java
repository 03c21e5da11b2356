/*
 * A shared, stateless Runnable that finishes the current MainActivity; when no instance is live it
 * does nothing.
 */
package unnamed;

import com.jalnezo.MainActivity;

/**
 * The page's exit: closes MainActivity.
 */
public final class PageExitTask implements Runnable {

    public static final PageExitTask INSTANCE = new PageExitTask();

    private PageExitTask() {
    }

    @Override
    public void run() {
        MainActivity activity = MainActivity.instance;
        if (activity != null) {
            activity.finish();
        }
    }
}
