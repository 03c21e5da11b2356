/*
 * Checks a token store that keys tokens by message: storing sets the token's key from the message
 * id, and lookups match on that key, not on the message instance. Delivery tokens are made once
 * per id, and only incomplete ones are listed as user tokens. A pending exception set on the store
 * is thrown from storeToken before anything is stored.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.tencent.android.tpns.mqtt.MqttException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {

    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty store.
     */
    private final TokenStore store = new TokenStore("client");

    @Test
    public void tokensStoredLookedUpAndRemovedByMessageKey() throws Exception {
        Token token = new Token("client");
        WireMessage message = new PublishMessage(7);
        store.storeToken(token, message);
        assertEquals("7", token.internalToken.key);
        // This is a different PublishMessage object with the same id 7, so the lookup goes by the
        // key "7" and not by identity.
        assertSame(token, store.getToken(new PublishMessage(7)));
        assertSame(token, store.removeToken(message));
        assertNull(store.getToken(message));
        assertEquals(0, store.size());
    }

    @Test
    public void oneDeliveryTokenPerMessageIdAndOnlyIncompleteListed() throws Exception {
        DeliveryToken first = store.getOrCreateToken(new PublishMessage(5));
        assertSame(first, store.getOrCreateToken(new PublishMessage(5)));
        DeliveryToken done = store.getOrCreateToken(new PublishMessage(6));
        assertNotSame(first, done);
        done.internalToken.completed = true;
        store.storeToken(new Token("client"), new PublishMessage(8));
        // Three entries: the delivery tokens for ids 5 and 6, and the plain token for id 8.
        assertEquals(3, store.size());
        // The token for 6 is left out because it is completed, and the plain Token for 8 is left
        // out too.
        assertArrayEquals(new DeliveryToken[] {first}, store.getUserTokens());
    }

    @Test
    public void pendingExceptionIsThrownByStoreToken() {
        MqttException pending = new MqttException(32109);
        store.setException(pending);
        MqttException thrown = assertThrows(MqttException.class,
                () -> store.storeToken(new Token("client"), new PublishMessage(1)));
        assertSame(pending, thrown);
        // The thrown exception leaves the store empty, so the check comes before the insert.
        assertEquals(0, store.size());
    }
}
