/*
 * Stand-in for a minified notification helper library's manager, kept under the name the code
 * gives; it hands on to NotificationManager.
 */
package d0;

import android.app.NotificationManager;
import android.content.Context;

public class q_2 {
    private final NotificationManager manager;

    private q_2(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public static q_2 ʾ(Context context) {
        return new q_2(context);
    }

    public void ʽ(l_2 channel) {
        manager.createNotificationChannel(channel.channel);
    }
}
