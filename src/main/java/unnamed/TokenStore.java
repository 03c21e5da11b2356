/*
 * Tracks in-flight MQTT tokens in a Hashtable keyed by each message's key string, so that later
 * packets can be matched to the token waiting for them. Outgoing publishes get a DeliveryToken
 * keyed by message id through getOrCreateToken. Other tokens are added with storeToken or
 * putToken, and lookups and removals use the same key. Once setException records an exception,
 * every later storeToken throws it. Most operations synchronize on the table itself.
 */
package unnamed;

import com.tencent.android.tpns.mqtt.MqttException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TokenStore {

    public static final Logger trace = LoggerFactory.getLogger();

    /**
     * Keys come from WireMessage.getKey or, for publishes, from Integer.toString of the message
     * id.
     */
    public Hashtable tokens = new Hashtable(); // keyed by message key
    public String clientId = null;
    public MqttException pendingException = null;

    public TokenStore(String clientId) {

        this.clientId = clientId;

        ((DefaultLogger) trace).log();
    }

    public void clear() {
        ((DefaultLogger) trace).log();
        synchronized (tokens) {
            tokens.clear();
        }
    }

    public int size() {
        synchronized (tokens) {
            return tokens.size();
        }
    }

    public DeliveryToken[] getUserTokens() {
        synchronized (tokens) {
            ((DefaultLogger) trace).log();
            Vector userTokens = new Vector();
            Enumeration enumeration = tokens.elements();
            while (enumeration.hasMoreElements()) {
                Token token = (Token) enumeration.nextElement();
                if (token != null
                        && token instanceof DeliveryToken
                        && !(((DeliveryToken) token).internalToken.completed)) {
                    userTokens.addElement(token);
                }
            }

            // Copies the matches into a new array, so later changes to the table do not affect the
            // result.
            return (DeliveryToken[]) userTokens.toArray(new DeliveryToken[userTokens.size()]);
        }
    }

    public Token getToken(WireMessage comms) {
        String internalKey = comms.getKey();
        return (Token) tokens.get(internalKey);
    }

    public void setException(MqttException exception) {
        synchronized (tokens) {
            pendingException = exception;
        }
    }

    public Token removeToken(WireMessage comms) {
        return removeTokenByKey(comms.getKey());
    }

    public Token removeTokenByKey(String internalKey) {
        ((DefaultLogger) trace).log();
        // A null key returns null here because Hashtable.remove would throw on it.
        if (internalKey == null) {
            return null;
        }
        return (Token) tokens.remove(internalKey);
    }

    public DeliveryToken getOrCreateToken(PublishMessage sendPacket) {
        DeliveryToken token = null;
        synchronized (tokens) {
            // If we've tracked a token for this packet, get it so we can update it
            String key = Integer.toString(sendPacket.messageId);
            // A resent message id reuses its existing token. For example, id 5 maps to key "5"
            // both times, so the retry updates the same token.
            if (tokens.containsKey(key)) {
                token = (DeliveryToken) tokens.get(key);

            } else {
                token = new DeliveryToken(clientId);
                token.internalToken.key = key;
                tokens.put(key, token);
            }


        }
        return token;
    }

    public void storeToken(Token token, WireMessage comms)
            throws MqttException {
        synchronized (tokens) {
            // The pending exception is rethrown on every store until setException replaces it, for
            // example with null.
            if (pendingException != null) {
                throw pendingException;
            }
            String internalKey = comms.getKey();
            ((DefaultLogger) trace).log();
            putToken(token, internalKey);
        }
    }

    public void putToken(Token token, String key) {
        synchronized (tokens) {
            // Sets the token's own key to match the key it is stored under.
            token.internalToken.key = key;
            tokens.put(key, token);
        }
    }

    @Override
    public String toString() {
        String lineSep = System.getProperty("line.separator", "\n");
        StringBuffer sb = new StringBuffer();

        synchronized (tokens) {
            Enumeration te = tokens.elements();
            while (te.hasMoreElements()) {
                sb.append("{" + ((Token) te.nextElement()).internalToken + "}" + lineSep);
            }
        }
        return sb.toString();
    }
}
