/*
 * Holds the details returned for a booked appointment, read from JSON by Gson and exposed only
 * through getters. Numeric fields missing from the payload read as 0, and string fields read as
 * null.
 */
package pelsanor.android.directseguros.model.carglass.response;

import com.google.gson.annotations.SerializedName;

public class BookAppoinmentResponse {

    @SerializedName("workCenterCode")
    private String workCenterCode;

    /**
     * dryTime is a double while the other time and duration values are floats, so it keeps more
     * precision; this class fixes no unit for any of them.
     */
    @SerializedName("dryTime")
    private double dryTime;

    @SerializedName("genericEurocode")
    private String genericEurocode;

    @SerializedName("definitiveEurocode")
    private String definitiveEurocode;

    /**
     * The generic and definitive Eurocode fields come in pairs, each code with its own fitting
     * time, alongside a separate fittingTime and the two duration fields.
     */
    @SerializedName("genericEurocodeFittingTime")
    private float genericEurocodeFittingTime;

    @SerializedName("definitiveEurocodeFittingTime")
    private float definitiveEurocodeFittingTime;

    @SerializedName("fittingTime")
    private float fittingTime;

    @SerializedName("articleTypeJob")
    private String articleTypeJob;

    @SerializedName("standardDuration")
    private float standardDuration;

    @SerializedName("duration")
    private float duration;

    /**
     * Kept as a string, unlike the numeric time fields, so any unit or format stays as it was
     * sent.
     */
    @SerializedName("timeToDriveSafe")
    private String timeToDriveSafe;

    @SerializedName("lastUpdatedDateTime")
    private String lastUpdatedDateTime;

    @SerializedName("activityCode")
    private int activityCode;

    /**
     * The activity start and end date-times are strings and are not parsed here.
     */
    @SerializedName("initialActivityDatetime")
    private String initialActivityDatetime;

    @SerializedName("finalActivityDatetime")
    private String finalActivityDatetime;

    public int getActivityCode() {
        return activityCode;
    }

    public String getArticleTypeJob() {
        return articleTypeJob;
    }

    public String getDefinitiveEurocode() {
        return definitiveEurocode;
    }

    public float getDefinitiveEurocodeFittingTime() {
        return definitiveEurocodeFittingTime;
    }

    public double getDryTime() {
        return dryTime;
    }

    public float getDuration() {
        return duration;
    }

    public String getFinalActivityDatetime() {
        return finalActivityDatetime;
    }

    public float getFittingTime() {
        return fittingTime;
    }

    public String getGenericEurocode() {
        return genericEurocode;
    }

    public float getGenericEurocodeFittingTime() {
        return genericEurocodeFittingTime;
    }

    public String getInitialActivityDatetime() {
        return initialActivityDatetime;
    }

    public String getLastUpdatedDateTime() {
        return lastUpdatedDateTime;
    }

    public float getStandardDuration() {
        return standardDuration;
    }

    public String getTimeToDriveSafe() {
        return timeToDriveSafe;
    }

    public String getWorkCenterCode() {
        return workCenterCode;
    }


}
