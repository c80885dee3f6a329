/*
 * Wraps a OneSignal notification payload, reading event, message, title and url from its
 * additional JSON data with fallbacks, and the big picture directly.
 */
package pelsanor.android.directseguros.push

import com.onesignal.OSNotificationPayload

class PushPayloadReader(
    private val payload: OSNotificationPayload,
) {
    val event: Int
        get() {
            // Yields -1 when "event" is absent or not numeric.
            return payload.additionalData.optInt("event", -1)
        }
    val bigPicture: String
        get() {
            return payload.bigPicture
        }
    val message: String
        get() {
            return payload.additionalData.optString("message", "")
        }
    val title: String
        get() {
            // Falls back to "Direct" when no title is sent.
            return payload.additionalData.optString("title", "Direct")
        }
    val url: String
        get() {
            return payload.additionalData.optString("url", "")
        }
}
