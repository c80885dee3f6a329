// Stand-in for Firebase's FirebaseApp.
package com.google.firebase;

import android.content.Context;

/**
 * There is no Firebase service here.
 */
public final class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
