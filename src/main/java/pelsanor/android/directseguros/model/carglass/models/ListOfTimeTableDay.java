/*
 * Holds one timetable entry of a branch, read from JSON by Gson, with two opening periods that
 * each have a begin and an end string. There are only getters, so every value comes from Gson, and
 * the times and holidayDate stay as raw strings that are not parsed here.
 */
package pelsanor.android.directseguros.model.carglass.models;

import com.google.gson.annotations.SerializedName;

public class ListOfTimeTableDay {

    @SerializedName("branchCode")
    private String branchCode;

    /**
     * An int, so a missing key reads as 0.
     */
    @SerializedName("day")
    private int day;

    @SerializedName("holidayDate")
    private String holidayDate;

    @SerializedName("per1HourBegin")
    private String per1HourBegin;

    @SerializedName("per1HourEnd")
    private String per1HourEnd;

    @SerializedName("per2HourBegin")
    private String per2HourBegin;

    @SerializedName("per2HourEnd")
    private String per2HourEnd;

    public String getBranchCode() {
        return branchCode;
    }

    public int getDay() {
        return day;
    }

    public String getHolidayDate() {
        return holidayDate;
    }

    public String getPer1HourBegin() {
        return per1HourBegin;
    }

    public String getPer1HourEnd() {
        return per1HourEnd;
    }

    public String getPer2HourBegin() {
        return per2HourBegin;
    }

    public String getPer2HourEnd() {
        return per2HourEnd;
    }


}
