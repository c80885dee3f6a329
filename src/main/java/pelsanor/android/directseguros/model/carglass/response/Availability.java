/*
 * Holds one time slot, with start and end strings and an availability flag, read from JSON by
 * Gson.
 */
package pelsanor.android.directseguros.model.carglass.response;

import com.google.gson.annotations.SerializedName;

public class Availability {

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    /**
     * The JSON key is isAvaible exactly as spelled here, so the payload must use that spelling; a
     * missing key reads as false.
     */
    @SerializedName("isAvaible")
    private boolean isAvaible;


    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean isAvaible() {
        return isAvaible;
    }

    public void setAvaible(boolean avaible) {
        isAvaible = avaible;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

}
