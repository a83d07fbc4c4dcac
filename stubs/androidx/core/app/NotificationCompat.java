// Stand-in for androidx.core's NotificationCompat (an AAR that no registry here serves). The
// Builder builds the platform's android.app.Notification.Builder, so the posted notification
// carries the title, text, actions, channel and style given.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    public static final String CATEGORY_CALL = Notification.CATEGORY_CALL;
    public static final int PRIORITY_LOW = Notification.PRIORITY_LOW;
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;
    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;

    public abstract static class Style {
        abstract Notification.Style toPlatform();
    }

    /** The incoming-call style: caller, decline and answer actions. */
    public static class CallStyle extends Style {
        private final Person person;
        private final PendingIntent declineIntent;
        private final PendingIntent answerIntent;

        private CallStyle(Person person, PendingIntent declineIntent, PendingIntent answerIntent) {
            this.person = person;
            this.declineIntent = declineIntent;
            this.answerIntent = answerIntent;
        }

        /**
         * Only the person is checked here; null declineIntent or answerIntent pass and fail later
         * in setStyle, when the platform style is built. androidx rejects them right away in
         * forIncomingCall.
         */
        public static CallStyle forIncomingCall(Person person, PendingIntent declineIntent, PendingIntent answerIntent) {
            if (person == null || android.text.TextUtils.isEmpty(person.getName())) {
                throw new IllegalArgumentException("person must have a non-empty a name");
            }
            return new CallStyle(person, declineIntent, answerIntent);
        }

        @Override
        Notification.Style toPlatform() {
            return Notification.CallStyle.forIncomingCall(person.toAndroidPerson(), declineIntent, answerIntent);
        }
    }

    public static class Builder {
        private final Context context;
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setColor(int argb) {
            builder.setColor(argb);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setCategory(String category) {
            builder.setCategory(category);
            return this;
        }

        public Builder setStyle(Style style) {
            // The style is converted at once, so a null style throws NullPointerException here.
            // androidx's setStyle accepts null and clears the style.
            builder.setStyle(style.toPlatform());
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            builder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSilent(boolean silent) {
            builder.setSilent(silent);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(new Notification.Action.Builder(
                    android.graphics.drawable.Icon.createWithResource(context, icon), title, intent).build());
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
