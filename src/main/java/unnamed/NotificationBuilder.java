/*
 * build turns the collected fields into a platform Notification. It copies the icon and time from
 * the notification field, and the title, text, large icon, auto-cancel, content intent, priority
 * and visibility from this builder. On Android O and newer it uses the channel-aware constructor.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Collects a notification's parts; the caller sets the icon and time on the notification field
 * and the intent, priority, visibility and channel on the public fields.
 */
public class NotificationBuilder {

    public final Context context;
    /**
     * Not the result of build; only its icon and when fields are read.
     */
    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    public int priority;
    public int visibility;
    public String channelId;

    private Bitmap largeIcon;
    private CharSequence contentTitle;
    private CharSequence contentText;
    private boolean autoCancel;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // The timestamp defaults to creation time; the caller may overwrite notification.when.
        notification.when = System.currentTimeMillis();
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        largeIcon = icon;
        return this;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        contentTitle = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        contentText = text;
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public Notification build() {
        // Builder(Context, String) exists from API 26, so channelId is ignored on older releases.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        // Priority and visibility that were never set are 0, which is PRIORITY_DEFAULT and
        // VISIBILITY_PRIVATE.
        return builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setLargeIcon(largeIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(autoCancel)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setVisibility(visibility)
                .build();
    }
}
