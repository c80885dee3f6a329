// Stand-in for OneSignal 3's opened-notification result (push runs through OneSignal's servers): what the opened handler gets.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
}
