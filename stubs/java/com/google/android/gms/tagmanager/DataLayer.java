// Stand-in for Google Tag Manager's DataLayer (Play Services runs only on a phone).
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every push in order.
 */
public final class DataLayer {
    private final List<Map<String, Object>> pushes = new ArrayList<>();

    DataLayer() {
    }

    /**
     * Keys and values in turn.
     */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        // Each push is only stored as a copy here, whereas Tag Manager merges it into its data
        // model and evaluates tags.
        pushes.add(new HashMap<>(update));
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> event = new HashMap<>(update);
        event.put("event", eventName);
        push(event);
    }

    public synchronized List<Map<String, Object>> getPushes() {
        return new ArrayList<>(pushes);
    }
}
