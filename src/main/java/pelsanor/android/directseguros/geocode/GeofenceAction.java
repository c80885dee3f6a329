package pelsanor.android.directseguros.geocode;

/*
    Modo de eliminación de geofences: por PendingIntent o por lista de ids.
 */
public enum GeofenceAction {
    /**
     * INTENT removes everything registered with one PendingIntent. LIST removes the given ids.
     */
    INTENT,
    LIST
}
