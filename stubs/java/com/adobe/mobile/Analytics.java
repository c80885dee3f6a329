// Stand-in for the Adobe Mobile SDK's Analytics (analytics are sent to Adobe's servers).
package com.adobe.mobile;

import java.util.Map;

/**
 * There is no server to send to, so nothing is kept.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
    }
}
