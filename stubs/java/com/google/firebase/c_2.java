// Stand-in for Firebase's FirebaseApp (called by its obfuscated name com.google.firebase.c_2).
package com.google.firebase;

import android.content.Context;

/**
 * n(Context) stands for initializeApp(Context); there is no Firebase service here.
 */
public final class c_2 {
    private static c_2 instance;

    private c_2() {
    }

    /** initializeApp(Context) */
    public static synchronized c_2 n(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }
}
