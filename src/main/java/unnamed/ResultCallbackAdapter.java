package unnamed;

/**
 * Forwards the result to the callback, passing an error result (-3) in place of a missing one.
 */

public class ResultCallbackAdapter implements ResultCallback {

    public final ResultConsumer callback;

    public ResultCallbackAdapter(ResultConsumer callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        // Any non-Result object fails the cast; only null is replaced, so the consumer never
        // receives null.
        RemoteCall.Result realResult = (RemoteCall.Result) result;
        if (realResult == null) {
            realResult = new RemoteCall.Result(-3);
        }
        callback.accept(realResult);
    }

}
