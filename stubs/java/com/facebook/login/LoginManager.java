// Stand-in for the Facebook SDK's LoginManager (sign-in runs through Facebook's servers).
package com.facebook.login;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the callback and the permissions asked for; it never signs in by itself.
 */
public final class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private List<String> requestedPermissions;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Only kept: there is no login screen to show, so no result comes back.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        requestedPermissions = new ArrayList<>(permissions);
    }
}
