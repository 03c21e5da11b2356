package unnamed;

/** A publish packet; its key is the inherited message id. */
public class PublishMessage extends WireMessage {

    public PublishMessage(int messageId) {
        this.messageId = messageId;
    }
}
