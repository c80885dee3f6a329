/*
 * Holds the string values that AnalyticsHelper sends to the measurement library. The event names
 * are each written into prop 1 and eVar 1 by one track method before event1 is sent. The app-state
 * names are plain screen names of the kind trackAppState accepts.
 */
package pelsanor.android.directseguros.analytics;

/**
 * Fields declared in an interface are implicitly public static final, whether or not the modifiers
 * are written.
 */
public interface AnalyticsEvents
{
    // event1
    public static final String EMAIL_SINIESTRO = "EMAIL_SINIESTRO_ENVIAR";
    /**
     * Sent by trackAlertaHeLlegado; the reported value differs from the constant's name.
     */
    public static final String AVISO_EMITIDO_HE_LLEGADO = "YA_HE_LLEGADO_A_MI_DESTINO";

    public final static String DETECTOR_ACCIDENTE_ACTIVADO = "DETECTOR_ACCIDENTES_ACTIVADO";
    public final static String AVISO_EMITIDO_ACCIDENTE_NO_CANCELADO = "USUARIO_NO_DESACTIVA_DETECTOR_ACCIDENTES";
    /**
     * Sent by trackVelocidadMaximaDefinida. The constant is spelled VELOCIAD and must be
     * referenced that way.
     */
    public final static String VELOCIAD_MAXIMA_ACTIVADA = "VELOCIDAD_MAXIMA_DEFINIDA";

    public static final String FILTRO_DE_VIAJE = "FILTROS_MAPA_DE_VIAJE";
    public static final String FILTRO_CERCA_DE_MI = "FILTROS_MAPA_CERCA_DE_MI";

    public static final String CONSULTA_CERCA_DE_MI  = "CONSULTA_CERCA_DE_MI";
    public static final String CONSULTA_DE_VIAJE  = "ORIGEN_DESTINO_DE_VIAJE";

    /**
     * Sent by trackFavorito; the reported value is FAVORITO_SELECCIONADO, not FAVORITOS.
     */
    public static final String FAVORITOS = "FAVORITO_SELECCIONADO";

    public static final String VALORACION = "VALORACION_MARKET_APP";

    public static final String EMAIL_CONTACTO = "EMAIL_CONTACTO_ENVIAR";

    public static final String ANNADIR_VEHICULO = "VEHICULO_ANNADIDO";

    public static final String COMPARTIDA = "COMPARTIR_REDES_SOCIALES";

    public static final String TELPARK = "TELPARK";
    public static final String DONDE_HE_APARCADO_SET = "DONDE_HE_APARCADO_SET";
    public static final String DONDE_HE_APARCADO_GET = "DONDE_HE_APARCADO_GET";
    public static final String ALARMA = "ALARMA";

    // AppStates
    public static final String APP_STATE_INICIO = "INICIO";
    public static final String APP_STATE_DE_VIAJE = "DE_VIAJE";
    public static final String APP_STATE_AHORRA_YA = "AHORRA_YA";
    public static final String APP_STATE_PRODUCTOS = "PRODUCTOS";
    public static final String APP_STATE_TELEFONOS_UTILES = "TELEFONOS_UTILES";
    public static final String APP_STATE_AYUDA = "AYUDA";
    public static final String APP_STATE_DAR_UN_PARTE = "DAR_UN_PARTE";
    public static final String APP_STATE_PROMOCIONES = "PROMOCIONES";
    public static final String APP_STATE_AJUSTES = "AJUSTES";

    /**
     * Unlike the other app states, this value keeps the APP_STATE_ prefix, so reports show that
     * full string.
     */
    public static final String APP_STATE_DONDE_HE_APARCADO = "APP_STATE_DONDE_HE_APARCADO";
    public static final String APP_STATE_BLOG = "BLOG";
    public static final String APP_STATE_MIS_COCHES = "MIS_COCHES";
    public static final String APP_STATE_FAVORITOS = "FAVORITOS";
    public static final String APP_STATE_UTILIDADES = "UTILIDADES";
}
