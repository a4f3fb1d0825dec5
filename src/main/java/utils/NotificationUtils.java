/*
 * Clears the app's posted notifications through the system NotificationManager.
 */
package utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification helpers.
 */
public class NotificationUtils {

    /** Removes every notification this app has posted. */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and then nothing is cleared.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
