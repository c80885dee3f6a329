// Stand-in for the Facebook SDK's LoginManager (sign-in runs through Facebook's servers).
package com.facebook.login;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * It never signs in by itself, so it keeps neither the callback nor the permissions asked for.
 */
public final class LoginManager {
    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    }

    /**
     * There is no login screen to show, so no result comes back.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
    }
}
