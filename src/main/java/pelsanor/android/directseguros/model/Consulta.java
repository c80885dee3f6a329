package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

public class Consulta {

    @SerializedName("nombre")
    private String nombre;
    @SerializedName("email")
    private String email;

    public String getNombre() {
        return nombre;
    }

    public String getEmail() {
        return email;
    }
}
