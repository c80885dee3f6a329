/*
 * Holds one instruction's description together with its distance and duration. The constructor
 * stores all three as given, and each can be replaced later through its setter. Null values are
 * kept as they are, so callers of the getters must handle them.
 */
package welmelio.mapview.route;

public class DirectionsIndication {
    private String mDescription;
    private DirectionsDistance mDistance;
    private DirectionsDuration mDuration;

    public DirectionsIndication(String description, DirectionsDistance distance, DirectionsDuration duration) {
        mDescription = description;
        mDistance = distance;
        mDuration = duration;
    }

    public String getDescription() {
        return mDescription;
    }

    public DirectionsDistance getDistance() {
        return mDistance;
    }

    public DirectionsDuration getDuration() {
        return mDuration;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setDistance(DirectionsDistance distance) {
        mDistance = distance;
    }

    public void setDuration(DirectionsDuration duration) {
        mDuration = duration;
    }
}
