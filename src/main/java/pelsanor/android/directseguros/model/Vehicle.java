package pelsanor.android.directseguros.model;

/**
 * A user's vehicle. A new vehicle has a negative id until the store gives it one; type is a
 * drawable resource id.
 */
public class Vehicle {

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

    public boolean isASeguradoDirect() {
        return aseguradoDirect;
    }

    public void setAseguradoDirect(boolean aseguradoDirect) {
        this.aseguradoDirect = aseguradoDirect;
    }
}
