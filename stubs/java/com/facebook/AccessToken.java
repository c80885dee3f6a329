// Stand-in for the Facebook SDK's AccessToken (sign-in runs through Facebook's servers); nobody is ever signed in here.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
