// Stand-in for the Facebook SDK 3 Session (sign-in runs through Facebook's servers).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A session starts opening when asked but never signs in by itself, as there is no login screen; closing it tells its
 * callbacks.
 */
public class Session {
    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * No token is ever cached here, so there is nothing to open.
     */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return openActive(activity, new OpenRequest(activity).setCallback(callback));
    }

    private static Session openActive(Context context, OpenRequest request) {
        Session session = new Session(context);
        setActiveSession(session);
        session.openForRead(request);
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public void openForPublish(OpenRequest request) {
        openForRead(request);
    }

    private void openForRead(OpenRequest request) {
        if (request.callback != null && !callbacks.contains(request.callback)) {
            callbacks.add(request.callback);
        }
        state = SessionState.OPENING;
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * No login screen was shown, so there is no result to take in.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(this, state, null);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            return this;
        }

        public OpenRequest setPermissions(String... permissions) {
            return this;
        }
    }
}
