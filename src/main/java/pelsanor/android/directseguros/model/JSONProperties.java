/*
 * Central table of JSON key names, so that Gson annotations and parsing code refer to one constant
 * for each key. The keys are grouped as common fields, point-of-interest list names, the fields of
 * the Carburantes entries, and fields of single POI elements.
 */
package pelsanor.android.directseguros.model;

/**
 * Estructura de los JSON comunes.
 */
public class JSONProperties {
    /**
     * SUBJECT, IDENTIFIER, CREATION and TEXT are the keys DataHistorico's annotations use, so
     * changing a value here changes which JSON field that class reads.
     */
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String CREATION = "creation";
    public static final String STATUS = "status";
    public static final String IDENTIFIER = "identifier";
    public static final String TEXT = "text";
    public static final String VERSION = "version";
    public static final String SUBJECT = "subject";

    //------------POIs----------------------------------------------

    public static final String LISTA_GASOLINERAS = "gasolineras";
    /**
     * These list keys, together with LISTA_GASOLINERAS just above, are each bound by ResponsePOI
     * to its own Placemark list.
     */
    public static final String LISTA_ITV = "itv";
    public static final String LISTA_TALLERES = "talleres";
    public static final String LISTA_PARKING = "parking";
    public static final String LISTA_PRE = "recargas";
    public static final String LISTA_HOSPITALES = "hospitales";
    public static final String LISTA_CMEDICOS = "centros";

    //------------CARBURANTES----------------------------------------

    public static final String CARBURANTE_RESPONSE = "Carburantes";
    /**
     * CARBURANTE_RESPONSE names the array that ResponseCarburante binds; these three name fields
     * inside each entry of that array.
     */
    public static final String CARBURANTE_PRICE = "Precio";
    public static final String CARBURANTE_NAME = "Carburante";
    public static final String CARBURANTE_ID = "IdCarburante";

    //------------POI_ELEMENTOS-------------------------------------

    public static final String ID = "id";
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lng";
    public static final String SIN_LATITUDE = "sinLat";
    public static final String SIN_LONGITUDE = "sinLng";
    public static final String COS_LATITUDE = "cosLat";
    public static final String COS_LONGITUDE = "cosLng";
    public static final String ADDRESS = "address";
    public static final String TYPE = "type";
    public static final String PHONE = "phone";

}
