/*
 * Gson binding for an entry whose Latitud, Longitud and Sin_/Cos_ fields arrive as strings under
 * these exact keys, plus an integer ID; the class declares no accessors.
 */
package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

public class Poi {
    @SerializedName("Latitud")
    private String mLatitude;

    @SerializedName("Longitud")
    private String mLongitude;

    @SerializedName("Sin_Latitud")
    private String mSinLat;

    @SerializedName("Sin_Longitud")
    private String mSinLon;

    @SerializedName("Cos_Latitud")
    private String mCosLat;

    @SerializedName("Cos_Longitud")
    private String mCosLon;

    @SerializedName("ID")
    private int mRestaurantId;

}
