/*
 * Carries the four values of an availability query, which Gson serializes under the camelCase keys
 * given in the annotations.
 */
package pelsanor.android.directseguros.model.carglass.requests;

import com.google.gson.annotations.SerializedName;

public class AvailabilityRequest {

    /**
     * The setters below can replace any value after construction, so the object holds whatever was
     * set last.
     */
    @SerializedName("workCenterId")
    private int workCenterId;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("days")
    private int days;

    @SerializedName("family")
    private String family;

    /**
     * Stores the arguments exactly as given, with no checks: startDate keeps whatever string
     * format the caller uses, and days may be zero or negative.
     */
    public AvailabilityRequest(int workCenterId, String startDate, int days, String family) {
        this.workCenterId = workCenterId;
        this.startDate = startDate;
        this.days = days;
        this.family = family;
    }

    public int getDays() {
        return days;
    }

    public String getFamily() {
        return family;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getWorkCenterId() {
        return workCenterId;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setWorkCenterId(int workCenterId) {
        this.workCenterId = workCenterId;
    }
}
