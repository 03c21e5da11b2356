/*
 * Returns a new DefaultLogger on every call; nothing is cached.
 */
package unnamed;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger() {
        return new DefaultLogger();
    }
}
