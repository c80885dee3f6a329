package pelsanor.android.directseguros.model.inbenta;

import com.google.gson.annotations.SerializedName;

/**
 * One search result. Title and text are HTML; text may be missing.
 */
public class Questions {

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
