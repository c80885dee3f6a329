package pelsanor.android.directseguros.model;

/**
 * A revision (an appointment for a vehicle): date in epoch milliseconds, hour as text.
 */
public class Revisions {

    private int id = -1;
    private String event;
    private long date;
    private String hour;
    private int vehicleId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
