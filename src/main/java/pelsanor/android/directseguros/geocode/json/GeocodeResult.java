/*
 * Gson binding for one entry of the response's "results" array: its address components and its
 * geometry, both read by GeocodeResponse.toAddresses to build an Address.
 */
package pelsanor.android.directseguros.geocode.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeocodeResult {
    @SerializedName("address_components") private List<AddressComponent> addressComponents;
    @SerializedName("geometry") private Geometry geometry;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }


    public Geometry getGeometry() {
        return geometry;
    }
}
