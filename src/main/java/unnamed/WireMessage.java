package unnamed;

/** A message on the wire, keyed by its message id. */
public class WireMessage {

    public int messageId;

    /**
     * Decimal form of messageId: 42 gives "42"; equal ids share a key.
     */
    public String getKey() {
        return String.valueOf(messageId);
    }
}
