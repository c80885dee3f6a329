/*
 * Gson binding for one history entry with subject, numeric identifier, creation value and text,
 * whose JSON keys come from the shared JSONProperties constants.
 */
package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

public class DataHistorico {
    @SerializedName(JSONProperties.SUBJECT)
    private String subject;
    @SerializedName(JSONProperties.IDENTIFIER)
    private int identifier;
    /**
     * creation is kept as the raw string from the JSON, and no date parsing happens here.
     */
    @SerializedName(JSONProperties.CREATION)
    private String creation;
    @SerializedName(JSONProperties.TEXT)
    private String text;

    public String getCreation() {
        return creation;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

}
