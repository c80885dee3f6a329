/*
 * Carries one revision through intents and bundles as a Parcelable, and also implements
 * Serializable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: id, event, date, hour, vehicleId. A field added to one method must go in the same place in
 * the other, or every later field is read from the wrong bytes.
 */
package pelsanor.android.directseguros.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A revision (an appointment for a vehicle): date in epoch milliseconds, hour as text.
 */
public class Revisions implements Parcelable, Serializable {

    /**
     * A fresh object keeps -1 until setId is called; the Parcel round trip keeps it.
     */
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

    public Revisions() {
    }

    /**
     * Reading order must match writeToParcel, field for field.
     */
    protected Revisions(Parcel in) {
        id = in.readInt();
        event = in.readString();
        date = in.readLong();
        hour = in.readString();
        vehicleId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(event);
        dest.writeLong(date);
        dest.writeString(hour);
        dest.writeInt(vehicleId);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this exact static field name to rebuild Revisions from a Parcel, for single
     * objects and for arrays.
     */
    public static final Creator<Revisions> CREATOR = new Creator<Revisions>() {
        @Override
        public Revisions createFromParcel(Parcel in) {
            return new Revisions(in);
        }

        @Override
        public Revisions[] newArray(int size) {
            return new Revisions[size];
        }
    };
}
