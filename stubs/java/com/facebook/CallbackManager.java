// Stand-in for the Facebook SDK's CallbackManager (sign-in runs through Facebook's servers).
package com.facebook;

public interface CallbackManager {

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
