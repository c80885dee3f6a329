package pelsanor.android.directseguros.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
    Centraliza las operaciones de búsqueda de coordenadas por dirección (geocodificación)
    y las operaciones de búsqueda de direcciones por coordenadas (geocodificación inversa).
 */
public class GeocoderHelper {

    /*
        Elemento identificable por su id.
     */
    public interface Identifiable {
        String getId();
    }

    /*
        Notifica el alta y la baja de elementos identificables.
     */
    public interface GeofenceListener {
        void onAdded(Identifiable identifiable);
        void onRemoved(Identifiable identifiable);
    }

    private Context context;
    /**
     * Ids as reported by the tasks. Duplicates are kept, and a removal drops only the first
     * matching id.
     */
    private List<String> geofenceIds;
    private GeofenceListener listener;

    public GeocoderHelper( Context context ) {
        this.context = context;
        geofenceIds = new ArrayList<>();

        // The tasks update geofenceIds only through this listener.
        listener = new GeofenceListener() {
            @Override
            public void onAdded(Identifiable identifiable) {
                geofenceIds.add(identifiable.getId());
            }

            @Override
            public void onRemoved(Identifiable identifiable) {
                geofenceIds.remove(identifiable.getId());
            }
        };
    }

    /*
     * Retorna en callback la lista de objetos Address encontrados para una dirección.
     */
    public interface GeocodeCallback {
        void onAddressesFound(List<Address> addresses, Object tag);
        void onError(Exception e, Object tag);
    }

    public interface ReverseGeocodeCallback {
        void onAddressesFound(List<Address> addresses, Object tag);
        void onError(Exception e, Object tag);
    }

    public void geocodeAddress( String address, Object tag, GeocodeCallback callback )
    {
        // A new task is built on every call, so no task instance is ever executed twice. Results
        // arrive through callback.
        new AddressSearchTask(context,tag,listener,callback).execute(address);
    }

    public void reverseGeocode( Location location, Object tag, ReverseGeocodeCallback callback )
    {
        // Same pattern as geocodeAddress, using the reverse task and callback.
        new ReverseGeocodeTask(context,tag,listener,callback).execute(location);
    }

}
