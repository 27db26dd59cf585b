// Stand-in for androidx.core.app.NotificationCompat (AndroidX is not served by the registries here):
// its Builder with the setters the app calls, each passed to the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    /** Priorities, same values as Notification.PRIORITY_*. */
    public static final int PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT;
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;

    public static class Builder {
        /** The framework builder that holds every value set here. */
        private final Notification.Builder m_builder;

        /** Builder without a channel (the form used before Android O). */
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            m_builder = new Notification.Builder(context);
        }

        /** Builder posting on the given notification channel. */
        public Builder(Context context, String strChannelId) {
            m_builder = new Notification.Builder(context, strChannelId);
        }

        public Builder setContentTitle(CharSequence title) {
            m_builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            m_builder.setContentText(text);
            return this;
        }

        public Builder setLargeIcon(Bitmap bitmap) {
            m_builder.setLargeIcon(bitmap);
            return this;
        }

        public Builder setSmallIcon(int s32IconId) {
            m_builder.setSmallIcon(s32IconId);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int s32Priority) {
            m_builder.setPriority(s32Priority);
            return this;
        }

        public Builder setAutoCancel(boolean bAutoCancel) {
            m_builder.setAutoCancel(bAutoCancel);
            return this;
        }

        public Builder setProgress(int s32Max, int s32Progress, boolean bIndeterminate) {
            m_builder.setProgress(s32Max, s32Progress, bIndeterminate);
            return this;
        }

        public Notification build() {
            return m_builder.build();
        }
    }
}
