/*
 * Gson binding for a response whose array under JSONProperties.CARBURANTE_RESPONSE becomes a list
 * of Carburante entries; if that array is missing, the list stays null.
 */
package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseCarburante {

    @SerializedName(JSONProperties.CARBURANTE_RESPONSE)
    List<Carburante> carburantes;

    public List<Carburante> getCarburantes() {
        return carburantes;
    }

    public void setCarburantes(List<Carburante> carburantes) {
        this.carburantes = carburantes;
    }

}
