package unnamed;

/**
 * Marker type for loggers with no methods; DefaultLogger implements it.
 */
public interface Logger {
}
