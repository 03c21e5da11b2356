/*
 * Callback that receives a RemoteCall.Result carrying its result code.
 */
package unnamed;

public interface ResultConsumer {
    void accept(RemoteCall.Result result);
}
