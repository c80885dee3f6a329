// Stand-in for the old Pushwoosh PushManager (push runs through Pushwoosh's servers): keeps the tags sent.
package com.arellomobile.android.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class PushManager {
    private static final Map<String, Object> tags = new HashMap<>();

    private PushManager() {
    }

    /**
     * The callback is never called; there is no server to answer.
     */
    public static synchronized void sendTags(Context context, Map<String, Object> tags, SendPushTagsCallBack callback) {
        PushManager.tags.putAll(tags);
    }

    public static synchronized Map<String, Object> getSentTags() {
        return new HashMap<>(tags);
    }

    public interface SendPushTagsCallBack {
    }
}
