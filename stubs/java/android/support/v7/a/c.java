/*
 * Stand-in for the support library's notification builder (c.a), handing each call on to
 * android.app.Notification.Builder.
 */
package android.support.v7.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class c {
    public static class a {
        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public a(Context context) {
            builder = new Notification.Builder(context);
        }

        public a a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public a b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public a a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public a a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public a a(long when) {
            builder.setWhen(when);
            return this;
        }

        public a a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
