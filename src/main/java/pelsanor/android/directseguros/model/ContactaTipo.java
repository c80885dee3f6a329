/*
 * Gson binding for a contact category: its name, its list of Consulta entries and a vehicle flag.
 */
package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactaTipo {
    
    @SerializedName("nombre")
    private String name;
    @SerializedName("consultas")
    private List<Consulta> list;

    @SerializedName("vehiculo")
    private int needVehiculo;


    public List<Consulta> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    /**
     * The JSON carries the flag as an int, and this is true only for 1, so 0, 2 or a missing field
     * (left at 0) all read as false.
     */
    public boolean needVehiculo() {
        return needVehiculo==1;
    }

    public void setList(List<Consulta> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

}
