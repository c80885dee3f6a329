// Stand-in for OneSignal 3's entry class (push runs through OneSignal's servers).
package com.onesignal;

import android.content.Context;

import java.util.UUID;

/**
 * Keeps the builder that init() ran, with its handler, and the subscription switch.
 */
public final class OneSignal {
    private static Builder initialized;
    private static String userId;
    private static boolean subscription = true;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setSubscription(boolean enable) {
        subscription = enable;
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(userId, subscription));
    }

    /**
     * The builder that init() ran, or null before init.
     */
    public static Builder getInitBuilder() {
        return initialized;
    }

    public static final class Builder {
        private NotificationOpenedHandler notificationOpenedHandler;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * There is no server to register with, so the device gets a random push user id here.
         */
        public void init() {
            if (userId == null) {
                userId = UUID.randomUUID().toString();
            }
            initialized = this;
        }

        public NotificationOpenedHandler getNotificationOpenedHandler() {
            return notificationOpenedHandler;
        }
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }
}
