/*
 * Adds the "data" array of DataHistorico entries to the fields inherited from ResponseStatus.
 */
package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseHistorico extends ResponseStatus {

    @SerializedName("data")
    private ArrayList<DataHistorico> data;

    public ArrayList<DataHistorico> getData() {
        return data;
    }

}
