package pelsanor.android.directseguros.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

/**
 * A circular area the user wants to be told about on arrival, as the app stores it.
 */
public class DirectGeofence implements Parcelable {

    private final String id;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expirationDuration;
    private final int transitionType;
    private final String formattedAddr;
    private boolean enabled;

    public DirectGeofence(String id, double latitude, double longitude, float radius, long expirationDuration,
                          int transitionType, String formattedAddr) {
        this(id, latitude, longitude, radius, expirationDuration, transitionType, formattedAddr, false);
    }

    public DirectGeofence(String id, double latitude, double longitude, float radius, long expirationDuration,
                          int transitionType, String formattedAddr, boolean enabled) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionType = transitionType;
        this.formattedAddr = formattedAddr;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public long getExpirationDuration() {
        return expirationDuration;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public String getFormattedAddr() {
        return formattedAddr;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .setTransitionTypes(transitionType)
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeLong(expirationDuration);
        dest.writeInt(transitionType);
        dest.writeString(formattedAddr);
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<DirectGeofence> CREATOR = new Creator<DirectGeofence>() {
        @Override
        public DirectGeofence createFromParcel(Parcel in) {
            return new DirectGeofence(in.readString(), in.readDouble(), in.readDouble(), in.readFloat(), in.readLong(),
                    in.readInt(), in.readString(), in.readInt() == 1);
        }

        @Override
        public DirectGeofence[] newArray(int size) {
            return new DirectGeofence[size];
        }
    };
}
