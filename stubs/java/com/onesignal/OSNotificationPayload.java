// Stand-in for OneSignal's push payload (OneSignal's SDK is not served): the fields the app reads.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData = new JSONObject();
    public String bigPicture;
}
