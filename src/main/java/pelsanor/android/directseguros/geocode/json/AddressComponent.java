/*
 * Gson binding for one address component of a geocoding result: its long and short names and the
 * type tags that GeocodeResponse.toAddresses matches, such as "route" or "country".
 */
package pelsanor.android.directseguros.geocode.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressComponent {
    @SerializedName("short_name") private String shortName;
    @SerializedName("long_name") private String longName;
    @SerializedName("types") private List<String> types;

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
