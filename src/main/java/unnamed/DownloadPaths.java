package unnamed;

/**
 * The folder downloaded packages are written to; Engine.initDownloadFolder sets it.
 */
public final class DownloadPaths {

    /**
     * Null until set. AppLauncher.launch sets it on demand before use.
     */
    public static String downloadFolder;

    private DownloadPaths() {
    }
}
