package unnamed;

/**
 * The package whose install notification is showing; InstallAppNoUI installs it.
 */
public final class PendingInstall {

    /**
     * Holds only one package at a time, and a new value replaces the old one.
     */
    public static String packageName;

    private PendingInstall() {
    }
}
