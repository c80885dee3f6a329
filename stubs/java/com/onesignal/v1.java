// Stand-in for OneSignal 3's entry class com.onesignal.OneSignal, called by its obfuscated name com.onesignal.v1 (push runs through OneSignal's servers).
package com.onesignal;

import android.content.Context;

import java.util.UUID;

/**
 * Keeps the builder that init() ran, with its handler, and the subscription switch.
 */
public final class v1 {
    private static q initialized;
    private static String userId;
    private static boolean subscription = true;

    private v1() {
    }

    /** startInit(Context) */
    public static q q1(Context context) {
        return new q();
    }

    /** setSubscription(boolean) */
    public static void l1(boolean enable) {
        subscription = enable;
    }

    /** getPermissionSubscriptionState() */
    public static OSPermissionSubscriptionState c0() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(userId, subscription));
    }

    /**
     * The builder that init() ran, or null before init.
     */
    public static q getInitBuilder() {
        return initialized;
    }

    /** OneSignal.Builder */
    public static final class q {
        private NotificationOpenedHandler notificationOpenedHandler;

        q() {
        }

        /** inFocusDisplaying(OSInFocusDisplayOption) */
        public q a(c0 option) {
            return this;
        }

        /** setNotificationOpenedHandler(NotificationOpenedHandler) */
        public q c(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        /** unsubscribeWhenNotificationsAreDisabled(boolean) */
        public q d(boolean set) {
            return this;
        }

        /**
         * init(): there is no server to register with, so the device gets a random push user id here.
         */
        public void b() {
            if (userId == null) {
                userId = UUID.randomUUID().toString();
            }
            initialized = this;
        }

        public NotificationOpenedHandler getNotificationOpenedHandler() {
            return notificationOpenedHandler;
        }
    }

    /** OSInFocusDisplayOption */
    public enum c0 {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }
}
