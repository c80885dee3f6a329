package pelsanor.android.directseguros.model.inbenta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the Inbenta search, parsed by Gson. Missing keys leave the fields null.
 */
public class ContactQuestions {

    @SerializedName("results")
    private ArrayList<Questions> results;

    @SerializedName("logId")
    private String logId;

    public ArrayList<Questions> getResults() {
        return results;
    }

    public String getLogId() {
        return logId;
    }
}
