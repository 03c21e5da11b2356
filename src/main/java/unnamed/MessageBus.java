/*
 * A static publish/subscribe hub in which post calls each subscriber synchronously, in
 * subscription order.
 */
package unnamed;

import com.jalnezo.api.entry.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's events (downloads, push) to their subscribers, on the posting thread.
 */
public final class MessageBus {

    public interface Subscriber {
        void onMessage(Message message);
    }

    /**
     * Copy-on-write lets a subscriber subscribe or unsubscribe during post without breaking
     * iteration; a running post keeps the list as it was when it began.
     */
    private static final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    private MessageBus() {
    }

    public static void subscribe(Subscriber subscriber) {
        // A subscriber already present is not added again, so it gets each message only once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public static void unsubscribe(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public static void post(Message message) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onMessage(message);
        }
    }
}
