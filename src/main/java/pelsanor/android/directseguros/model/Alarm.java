/*
 * Plain holder for a scheduled alarm: a trigger time in milliseconds, a type constant, an optional
 * string payload and a repeat interval.
 */
package pelsanor.android.directseguros.model;

public class Alarm {

    /**
     * Values for the type field; the constructors take the type as a plain int and do not check it
     * against these.
     */
    public static final int ALARM_TYPE_REVISION = 0;
    public static final int ALARM_TYPE_PARKING = 1;

    private long dateInMillis;
    private String payload;
    private int type;
    private long interval;

    /**
     * -1 is the starting id, and no constructor changes it; only setId assigns a real one.
     */
    private int id = -1;

    public long getDateInMillis() {
        return dateInMillis;
    }

    public int getId() {
        return id;
    }

    public long getInterval() {
        return interval;
    }

    public String getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }

    public void setDateInMillis(long dateInMillis) {
        this.dateInMillis = dateInMillis;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Alarm() {
    }

    public Alarm(long dateInMIllis, int type) {
        this(dateInMIllis, type, null);
    }

    public Alarm(long dateInMIllis, int type, String payload) {
        // The shorter constructors chain here with an interval of 0, and the two-argument form
        // also passes a null payload.
        this(dateInMIllis, 0, type, payload);
    }

    public Alarm(long dateInMIllis, long interval, int type, String payload) {
        this.dateInMillis = dateInMIllis;
        this.type = type;
        this.payload = payload;
        this.interval = interval;
    }
}
