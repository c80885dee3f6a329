/*
 * Turns a parsed geocoding JSON response into Android Address objects, one for each entry in
 * "results". The components of each result are scanned by type tag to fill street, number,
 * locality, country and postal code, and the result's geometry supplies the coordinates.
 */
package pelsanor.android.directseguros.geocode.json;

import android.location.Address;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResponse {
    @SerializedName("results") private List<GeocodeResult> results;

    public List<Address> toAddresses() {
        // An absent or empty "results" array gives null rather than an empty list, so callers must
        // check for null.
        if (results == null || results.size()<=0)
            return null;

        List<Address> res = new ArrayList<>();
        for (GeocodeResult result : results) {
            Address ret = new Address(null);

            String calle = null;
            String calleNumber = null;
            String ciudad = null;
            String pais = null;
            String paisCode = null;
            String cp = null;

            // A component can carry several types, and each matching type overwrites the earlier
            // value, so if two components share a type, the last one wins.
            for (AddressComponent addressComponent : result.getAddressComponents()) {
                for (String type : addressComponent.getTypes()) {
                    if (TextUtils.equals(type, "route")) {
                        calle = addressComponent.getLongName();
                    } else if (TextUtils.equals(type, "locality")) {
                        ciudad = addressComponent.getLongName();
                    } else if (TextUtils.equals(type, "country")) {
                        pais = addressComponent.getLongName();
                        paisCode = addressComponent.getShortName();
                    }
                    else if (TextUtils.equals(type, "postal_code")) {
                        cp = addressComponent.getLongName();
                    }
                    else if (TextUtils.equals(type, "street_number")) {
                        calleNumber = addressComponent.getLongName();
                    }
                }
            }

            String s = "";

            if (calle!=null)
                s+=calle;

            // The separator is always added: route "Gran Via" with number "12" gives "Gran Via,
            // 12", and a result with neither gives ", ".
            s+=", ";

            if (calleNumber!=null)
                s+=calleNumber;

            ret.setAddressLine(0, s);

            ret.setLocality(ciudad);
            ret.setCountryCode(paisCode);
            ret.setCountryName(pais);
            ret.setPostalCode(cp);
            ret.setLatitude(result.getGeometry().getLat());
            ret.setLongitude(result.getGeometry().getLng());
            res.add(ret);
        }
        return res;
    }
}
