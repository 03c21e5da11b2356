package unnamed;

public class RemoteCall {

    /** Outcome of a remote call, identified by its result code. */
    public static class Result {
        /**
         * Fixed at construction, so the code alone carries the outcome.
         */
        public final int code;

        public Result(int code) {
            this.code = code;
        }
    }
}
