/*
 * Stand-in for a minified notification helper library's notification builder, kept under the
 * name the code gives; it hands on to Notification.Builder: the tap intent, small icon, title and
 * text, then the notification.
 */
package d0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class m_2 {
    public static class c_2 {
        private final Notification.Builder builder;

        public c_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public c_2 ˆ(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public c_2 ـ(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public c_2 ˉ(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public c_2 ˈ(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Notification ʼ() {
            return builder.build();
        }
    }
}
