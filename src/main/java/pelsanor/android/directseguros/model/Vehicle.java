/*
 * Holds a user's vehicle and passes it between screens as a Parcelable. The form sets fields
 * through the setters, one of which parses consumption from text. The Parcel constructor and
 * writeToParcel handle the same eleven fields in the same order. Both sides must change together,
 * or each later field is read from the wrong position.
 */
package pelsanor.android.directseguros.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's vehicle. A new vehicle has a negative id until the store gives it one; type is a
 * drawable resource id.
 */
public class Vehicle implements Parcelable {

    private int id = -1;
    private String registration;
    private String color;
    private String model;
    private String vendor;
    private String year;
    private String policy;
    private int fuel;
    private int type;
    private float consumption;
    private boolean aseguradoDirect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public int getFuel() {
        return fuel;
    }

    public void setFuel(int fuel) {
        this.fuel = fuel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getConsumption() {
        return consumption;
    }

    public void setConsumption(float consumption) {
        this.consumption = consumption;
    }

    /** The consumption as typed in the form, e.g. "5.5". */
    public void setConsumption(String consumption) {
        // Float.parseFloat trims surrounding spaces and accepts a dot, so " 5.5 " gives 5.5f. Text
        // with a comma such as "5,5", or empty text, throws NumberFormatException, and null throws
        // NullPointerException. On a throw, the field keeps its old value.
        this.consumption = Float.parseFloat(consumption);
    }

    public boolean isASeguradoDirect() {
        return aseguradoDirect;
    }

    public void setAseguradoDirect(boolean aseguradoDirect) {
        this.aseguradoDirect = aseguradoDirect;
    }

    public Vehicle() {
    }

    /**
     * The order must match writeToParcel exactly: id, five strings, policy, fuel, type,
     * consumption, then the flag.
     */
    protected Vehicle(Parcel in) {
        id = in.readInt();
        registration = in.readString();
        color = in.readString();
        model = in.readString();
        vendor = in.readString();
        year = in.readString();
        policy = in.readString();
        fuel = in.readInt();
        type = in.readInt();
        consumption = in.readFloat();
        // The flag travels as an int. 1 reads as true, and any other value, 0 included, reads as
        // false.
        aseguradoDirect = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; the receiving side relies on it position by
        // position.
        dest.writeInt(id);
        dest.writeString(registration);
        dest.writeString(color);
        dest.writeString(model);
        dest.writeString(vendor);
        dest.writeString(year);
        dest.writeString(policy);
        dest.writeInt(fuel);
        dest.writeInt(type);
        dest.writeFloat(consumption);
        // Written as 1 or 0 for the int read back in the Parcel constructor.
        dest.writeInt(aseguradoDirect ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because nothing here is a file descriptor.
        return 0;
    }

    /**
     * Android needs this static field, by this exact name, to rebuild a Vehicle or an array of
     * them from a Parcel.
     */
    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
