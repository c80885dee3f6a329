// Stand-in for the Facebook SDK's FacebookSdk (sign-in runs through Facebook's servers): keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Null before sdkInitialize.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
