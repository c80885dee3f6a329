package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

/**
 * What every answer of the app's server carries.
 */
public class ResponseStatus {

    @SerializedName(JSONProperties.STATUS)
    private String status;

    public String getStatus() {
        return status;
    }
}
