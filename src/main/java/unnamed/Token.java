package unnamed;

public class Token {

    public final InternalToken internalToken;

    public Token(String clientId) {
        internalToken = new InternalToken(clientId);
    }

    /** State shared with the token store: the message key and whether delivery finished. */
    public static class InternalToken {
        /**
         * Starts false, and this class never sets it.
         */
        public boolean completed = false;
        /**
         * Null until assigned, which toString prints as "key=null".
         */
        public String key;
        private final String clientId;

        public InternalToken(String clientId) {
            this.clientId = clientId;
        }

        @Override
        public String toString() {
            return "key=" + key + " ,clientId=" + clientId + " ,completed=" + completed;
        }
    }
}
