/*
 * Collects the details of a work order through setters, and Gson serializes it under PascalCase
 * keys, unlike the camelCase keys of the other request classes. There is no constructor, so every
 * String field starts as null and WorkCenterId starts at 0 until it is set. With Gson's default
 * settings null fields are left out of the output, so an unset value sends no key at all.
 * WorkCenterId is the only numeric field.
 */
package pelsanor.android.directseguros.model.carglass.requests;

import com.google.gson.annotations.SerializedName;

public class WorkOrderRequest {

    @SerializedName("WorkCenterId")
    private int WorkCenterId;

    @SerializedName("ActivityId")
    private String ActivityId;

    @SerializedName("FamilyCode")
    private String FamilyCode;

    /**
     * IsMobile and HasWindshieldCoverage are Strings rather than booleans, so whatever text is
     * passed to their setters goes out unchanged, and no value is checked here.
     */
    @SerializedName("IsMobile")
    private String IsMobile;

    /**
     * Set independently of IsMobile; nothing in this class ties the two values together.
     */
    @SerializedName("MobilePostalCode")
    private String MobilePostalCode;

    @SerializedName("UserEmail")
    private String UserEmail;

    @SerializedName("TelephoneNumber1")
    private String TelephoneNumber1;

    @SerializedName("DriverName")
    private String DriverName;

    @SerializedName("DriverVatNumber")
    private String DriverVatNumber;

    @SerializedName("Plate")
    private String Plate;

    @SerializedName("VehicleType")
    private String VehicleType;

    @SerializedName("HasWindshieldCoverage")
    private String HasWindshieldCoverage;

    @SerializedName("CustomerId")
    private String CustomerId;


    public String getActivityId() {
        return ActivityId;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public String getDriverName() {
        return DriverName;
    }

    public String getDriverVatNumber() {
        return DriverVatNumber;
    }

    public String getFamilyCode() {
        return FamilyCode;
    }

    public String getHasWindshieldCoverage() {
        return HasWindshieldCoverage;
    }

    public String getIsMobile() {
        return IsMobile;
    }

    public String getMobilePostalCode() {
        return MobilePostalCode;
    }

    public String getPlate() {
        return Plate;
    }

    public String getTelephoneNumber1() {
        return TelephoneNumber1;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public int getWorkCenterId() {
        return WorkCenterId;
    }

    public void setActivityId(String activityId) {
        // The field names start with a capital letter, so the lower-case parameter does not shadow
        // the field and no this. prefix is needed.
        ActivityId = activityId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public void setDriverVatNumber(String driverVatNumber) {
        DriverVatNumber = driverVatNumber;
    }

    public void setFamilyCode(String familyCode) {
        FamilyCode = familyCode;
    }

    public void setHasWindshieldCoverage(String hasWindshieldCoverage) {
        HasWindshieldCoverage = hasWindshieldCoverage;
    }

    public void setIsMobile(String isMobile) {
        IsMobile = isMobile;
    }

    public void setMobilePostalCode(String mobilePostalCode) {
        MobilePostalCode = mobilePostalCode;
    }

    public void setPlate(String plate) {
        Plate = plate;
    }

    public void setTelephoneNumber1(String telephoneNumber1) {
        TelephoneNumber1 = telephoneNumber1;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public void setWorkCenterId(int workCenterId) {
        WorkCenterId = workCenterId;
    }

}
