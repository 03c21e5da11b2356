package unnamed;

import com.jalnezo.MainActivity;

/**
 * The page's exit: closes MainActivity.
 */
public final class MainThreadTask implements Runnable {

    public static final MainThreadTask INSTANCE = new MainThreadTask();

    private MainThreadTask() {
    }

    @Override
    public void run() {
        MainActivity activity = MainActivity.instance;
        if (activity != null) {
            activity.finish();
        }
    }
}
