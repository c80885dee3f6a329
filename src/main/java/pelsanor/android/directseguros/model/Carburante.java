package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

public class Carburante {

    @SerializedName(JSONProperties.CARBURANTE_ID)
    private String id;
    @SerializedName(JSONProperties.CARBURANTE_NAME)
    private String name;
    @SerializedName(JSONProperties.CARBURANTE_PRICE)
    private float price;

    public String getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }
}
