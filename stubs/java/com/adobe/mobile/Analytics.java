// Stand-in for the Adobe Mobile SDK's Analytics (analytics are sent to Adobe's servers).
package com.adobe.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each tracked state and action, in order.
 */
public final class Analytics {
    private static final List<Tracked> tracked = new ArrayList<>();

    private Analytics() {
    }

    public static synchronized void trackState(String state, Map<String, Object> contextData) {
        tracked.add(new Tracked(false, state, contextData));
    }

    public static synchronized void trackAction(String action, Map<String, Object> contextData) {
        tracked.add(new Tracked(true, action, contextData));
    }

    public static final class Tracked {
        public final boolean action;
        public final String name;
        public final Map<String, Object> contextData;

        Tracked(boolean action, String name, Map<String, Object> contextData) {
            this.action = action;
            this.name = name;
            this.contextData = contextData == null ? null : new HashMap<>(contextData);
        }
    }
}
