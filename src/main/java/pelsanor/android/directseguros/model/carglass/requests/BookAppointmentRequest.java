/*
 * Carries a work-center id and the start and end date-times of a job, which Gson serializes under
 * the annotated keys.
 */
package pelsanor.android.directseguros.model.carglass.requests;

import com.google.gson.annotations.SerializedName;

public class BookAppointmentRequest {

    @SerializedName("workCenterId")
    private int workCenterId;

    @SerializedName("initialJobDateTime")
    private String initialJobDateTime;

    @SerializedName("finalJobDateTime")
    private String finalJobDateTime;

    /**
     * Both date-times are stored as strings without parsing, so nothing here checks their format
     * or that the final one comes after the initial one.
     */
    public BookAppointmentRequest(int workCenterId, String initialJobDateTime, String finalJobDateTime) {
        this.workCenterId = workCenterId;
        this.initialJobDateTime = initialJobDateTime;
        this.finalJobDateTime = finalJobDateTime;

    }

    public String getFinalJobDateTime() {
        return finalJobDateTime;
    }

    public String getInitialJobDateTime() {
        return initialJobDateTime;
    }

    public int getWorkCenterId() {
        return workCenterId;
    }

    public void setFinalJobDateTime(String finalJobDateTime) {
        this.finalJobDateTime = finalJobDateTime;
    }

    public void setInitialJobDateTime(String initialJobDateTime) {
        this.initialJobDateTime = initialJobDateTime;
    }

    public void setWorkCenterId(int workCenterId) {
        this.workCenterId = workCenterId;
    }

}
