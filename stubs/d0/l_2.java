/*
 * Stand-in for a minified notification helper library's channel, kept under the name the code
 * gives; it hands on to NotificationChannel. The nested builder takes the id and importance, then
 * the name.
 */
package d0;

import android.app.NotificationChannel;

public class l_2 {
    final NotificationChannel channel;

    l_2(NotificationChannel channel) {
        this.channel = channel;
    }

    public static class c_2 {
        private final String id;
        private final int importance;
        private CharSequence name;

        public c_2(String id, int importance) {
            this.id = id;
            this.importance = importance;
        }

        public c_2 ʼ(CharSequence name) {
            this.name = name;
            return this;
        }

        public l_2 ʻ() {
            return new l_2(new NotificationChannel(id, name, importance));
        }
    }
}
