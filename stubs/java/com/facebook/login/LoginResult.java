// Stand-in for the Facebook SDK's LoginResult (sign-in runs through Facebook's servers); no sign-in succeeds here.
package com.facebook.login;

public final class LoginResult {

    private LoginResult() {
    }
}
