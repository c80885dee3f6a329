// Stand-in for Adobe's old AppMeasurement ADMS_Measurement (analytics are sent to Adobe's servers).
package com.adobe.adms.measurement;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the settings, the current props and eVars, and each tracked event or state with the props and eVars it
 * carried.
 */
public final class ADMS_Measurement {
    private static ADMS_Measurement instance;

    private final List<Tracked> tracked = new ArrayList<>();
    private final Map<Integer, String> props = new HashMap<>();
    private final Map<Integer, String> evars = new HashMap<>();
    private String reportSuiteIds;
    private String trackingServer;
    private boolean activityStarted;

    private ADMS_Measurement() {
    }

    public static synchronized ADMS_Measurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public static ADMS_Measurement sharedInstance(Context context) {
        return sharedInstance();
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
        this.reportSuiteIds = reportSuiteIds;
        this.trackingServer = trackingServer;
    }

    public void startActivity(Context context) {
        activityStarted = true;
    }

    public void stopActivity() {
        activityStarted = false;
    }

    public synchronized void setProp(int index, String value) {
        props.put(index, value);
    }

    public synchronized void setEvar(int index, String value) {
        evars.put(index, value);
    }

    public synchronized void clearVars() {
        props.clear();
        evars.clear();
    }

    public synchronized void trackEvents(String events) {
        tracked.add(new Tracked(events, null, props, evars));
    }

    public synchronized void trackAppState(String state) {
        tracked.add(new Tracked(null, state, props, evars));
    }

    /**
     * One call of trackEvents (state null) or trackAppState (events null).
     */
    public static final class Tracked {
        public final String events;
        public final String state;
        public final Map<Integer, String> props;
        public final Map<Integer, String> evars;

        Tracked(String events, String state, Map<Integer, String> props, Map<Integer, String> evars) {
            this.events = events;
            this.state = state;
            this.props = new HashMap<>(props);
            this.evars = new HashMap<>(evars);
        }
    }
}
