/*
 * Gson binding for a response holding seven separate Placemark lists, each under its own key from
 * JSONProperties. A key that is absent from the JSON leaves its list null, so callers must check
 * each list.
 */
package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponsePOI {

    @SerializedName(JSONProperties.LISTA_CMEDICOS)
    private List<Placemark> cmedico;
    /**
     * gas is package-private, unlike the other lists, so classes in this package can read or write
     * it directly as well as through getGas and setGas.
     */
    @SerializedName(JSONProperties.LISTA_GASOLINERAS)
    List<Placemark> gas;
    @SerializedName(JSONProperties.LISTA_HOSPITALES)
    private List<Placemark> hospital;
    @SerializedName(JSONProperties.LISTA_ITV)
    private List<Placemark> itv;
    @SerializedName(JSONProperties.LISTA_PARKING)
    private List<Placemark> parking;
    /**
     * pre is bound to the key "recargas" through LISTA_PRE. Every JSON key here comes from a
     * constant and not from the field name, so renaming a field does not affect parsing, but
     * changing a constant does.
     */
    @SerializedName(JSONProperties.LISTA_PRE)
    private List<Placemark> pre;
    @SerializedName(JSONProperties.LISTA_TALLERES)
    private List<Placemark> talleres;

    public List<Placemark> getCmedico() {
        return cmedico;
    }

    public List<Placemark> getGas() {
        return gas;
    }

    public List<Placemark> getHospital() {
        return hospital;
    }

    public List<Placemark> getItv() {
        return itv;
    }

    public List<Placemark> getParking() {
        return parking;
    }

    public List<Placemark> getPre() {
        return pre;
    }

    public List<Placemark> getTalleres() {
        return talleres;
    }

    public void setCmedico(List<Placemark> cmedico) {
        this.cmedico = cmedico;
    }

    public void setGas(List<Placemark> gas) {
        this.gas = gas;
    }

    public void setHospital(List<Placemark> hospital) {
        this.hospital = hospital;
    }

    public void setItv(List<Placemark> itv) {
        this.itv = itv;
    }

    public void setParking(List<Placemark> parking) {
        this.parking = parking;
    }

    public void setPre(List<Placemark> pre) {
        this.pre = pre;
    }

    public void setTalleres(List<Placemark> talleres) {
        this.talleres = talleres;
    }

}
