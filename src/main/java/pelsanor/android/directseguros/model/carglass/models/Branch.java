/*
 * Holds one branch record read from JSON by Gson, where each field's JSON key is set by its
 * SerializedName annotation, not by the field name. There are no setters and no constructor, so
 * Gson fills the fields reflectively and callers can only read them through the getters. A key
 * missing from the payload leaves its field at the Java default: 0 for numbers, false for flags,
 * and null for strings and the two timetable lists.
 */
package pelsanor.android.directseguros.model.carglass.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Branch {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("province")
    private String province;

    @SerializedName("telephone")
    private String telephone;

    /**
     * A float, so a fractional JSON value such as 2.75 is kept; this class fixes no unit for it.
     */
    @SerializedName("distance")
    private float distance;

    @SerializedName("isCalibrationPossible")
    private boolean isCalibrationPossible;

    @SerializedName("isVanPossible")
    private boolean isVanPossible;

    @SerializedName("isTruckPossible")
    private boolean isTruckPossible;

    @SerializedName("isBolVisible")
    private boolean isBolVisible;

    @SerializedName("isMobilePossible")
    private boolean isMobilePossible;

    @SerializedName("maxHeight")
    private int maxHeight;

    @SerializedName("defaultRepairArticleId")
    private int defaultRepairArticleId;

    @SerializedName("hasParking")
    private boolean hasParking;

    /**
     * The coordinates are doubles, which keep more precision than the float distance field.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("timeTableLabel")
    private String timeTableLabel;

    /**
     * The JSON keys for the two timetable lists start with a capital letter, unlike the other
     * keys, and must match the payload exactly; each element is a ListOfTimeTableDay.
     */
    @SerializedName("HolidaysTimeTable")
    private ArrayList<ListOfTimeTableDay> HolidaysTimeTable;

    @SerializedName("TimeTable")
    private ArrayList<ListOfTimeTableDay> TimeTable;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public int getDefaultRepairArticleId() {
        return defaultRepairArticleId;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Returns the held list itself, so changes a caller makes are seen by this Branch; it is null
     * when the key was absent.
     */
    public ArrayList<ListOfTimeTableDay> getHolidaysTimeTable() {
        return HolidaysTimeTable;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProvince() {
        return province;
    }

    public String getTelephone() {
        return telephone;
    }

    public ArrayList<ListOfTimeTableDay> getTimeTable() {
        return TimeTable;
    }

    public String getTimeTableLabel() {
        return timeTableLabel;
    }

    public boolean isBolVisible() {
        return isBolVisible;
    }

    public boolean isCalibrationPossible() {
        return isCalibrationPossible;
    }

    /**
     * Returns the hasParking flag under the accessor name isHasParking, so code that looks the
     * accessor up by name must use that exact form.
     */
    public boolean isHasParking() {
        return hasParking;
    }

    public boolean isMobilePossible() {
        return isMobilePossible;
    }

    public boolean isTruckPossible() {
        return isTruckPossible;
    }

    public boolean isVanPossible() {
        return isVanPossible;
    }

}
