// Stand-in for OneSignal 3's notification (push runs through OneSignal's servers).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
