// Stand-in for Adobe's old AppMeasurement ADMS_Measurement (analytics are sent to Adobe's servers).
package com.adobe.adms.measurement;

import android.content.Context;

/**
 * There is no server to send to, so nothing is kept.
 */
public final class ADMS_Measurement {
    private static ADMS_Measurement instance;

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
    }

    public void startActivity(Context context) {
    }

    public void stopActivity() {
    }

    public void setProp(int index, String value) {
    }

    public void setEvar(int index, String value) {
    }

    public void clearVars() {
    }

    public void trackEvents(String events) {
    }

    public void trackAppState(String state) {
    }
}
