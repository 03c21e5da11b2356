package unnamed;

/** Token tracking the delivery of a published message. */
public class DeliveryToken extends Token {

    /**
     * The clientId is kept in the InternalToken and shows up in its toString.
     */
    public DeliveryToken(String clientId) {
        super(clientId);
    }
}
