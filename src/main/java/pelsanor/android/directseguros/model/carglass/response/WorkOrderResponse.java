/*
 * Holds the number and type of a work order as two strings read from JSON by Gson; either one is
 * null if its key is missing.
 */
package pelsanor.android.directseguros.model.carglass.response;

import com.google.gson.annotations.SerializedName;

public class WorkOrderResponse {

    @SerializedName("workOrderNumber")
    private String workOrderNumber;

    @SerializedName("workOrderType")
    private String workOrderType;

    public String getWorkOrderNumber() {
        return workOrderNumber;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }
}
