package unnamed;

/** One candidate service, with the values the result filters select on. */
public class ServiceEntry {
    public int level;
    public int status;
    public int enabled;
    public int position;

    /**
     * Values are stored as given, with no range check.
     */
    public ServiceEntry(int level, int status, int enabled, int position) {
        this.level = level;
        this.status = status;
        this.enabled = enabled;
        this.position = position;
    }
}
