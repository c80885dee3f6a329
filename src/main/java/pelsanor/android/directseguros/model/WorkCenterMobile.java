/*
 * Gson binding for a work center's identifier and a coverage flag.
 */
package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

public class WorkCenterMobile {

    @SerializedName("workCenterId")
    private String workCenterId;
    /**
     * If the JSON has no "hasCoverage" field, this keeps Java's boolean default of false, so
     * isHasCoverage() reports false.
     */
    @SerializedName("hasCoverage")
    private boolean hasCoverage;

    public String getWorkCenterId() {
        return workCenterId;
    }

    public boolean isHasCoverage() {
        return hasCoverage;
    }

    public void setHasCoverage(boolean hasCoverage) {
        this.hasCoverage = hasCoverage;
    }

    public void setWorkCenterId(String workCenterId) {
        this.workCenterId = workCenterId;
    }


}
