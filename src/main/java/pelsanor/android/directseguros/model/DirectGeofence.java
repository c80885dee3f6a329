package pelsanor.android.directseguros.model;

/**
 * A circular area the user wants to be told about on arrival, as the app stores it.
 */
public class DirectGeofence {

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
}
