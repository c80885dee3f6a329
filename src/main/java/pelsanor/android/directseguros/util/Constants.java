package pelsanor.android.directseguros.util;

import pelsanor.android.directseguros.R;

/**
 * Clase que almacena todas las constantes utilizadas en la app.
 *
 */
public class Constants {
    /**
     * Zoom usado en el mapa por defecto.
     */
    public static final int MAP_DEFAULT_ZOOM = 18;
    /**
     * Zoom usado por defecto al mostrar la ubicación de poi's, parkings, ...
     */
    public static final int MAP_DEFAULT_OUT_ZOOM = 11;
    public static final int MAP_DEFAULT_PADDING = 50;
    /**
     * Tiempo de espera en mostrar el anuncio.
     */
    public static final long AD_DELAY = 10 * 1000;
    /**
     * Acceleration limit of the accident service. When an
     * excessive change is done in accel. an accident is triggered.
     */
    public static final int ACCIDENTE_CONSTANT_LIMIT = 4;
    /**
     * Action of the local broadcast that Common.setServiceEnable sends each time the service mask
     * changes.
     */
    public static final String INTENT_ACTION_INVALIDATE_SERVICES = "ACTION_INVALIDATE_SERVICES";
    /**
     * Carries the text that Common.createNotificationMessage passes to
     * NotificationMessageActivity.
     */
    public static final String EXTRA_MESSAGE = "notification:message";
    public static final String EXTRA_TYPE = "notification:type";
    public static final String EXTRA_TITLE = "notification:title";
    public static final String EXTRA_REVISION = "revision";
    public static final String EXTRA_POI_ID = "poi_id";
    /**
     * Extra que contiene una url.
     */
    public static final String EXTRA_URL = "extra_url";
    /**
     * Extra que identifica si se debe o no mostrar un anuncio.
     */
    public static final String EXTRA_SHOW_AD = "extra_ad";
    /**
     * Extra para guardar el nombre de la ruta.
     */
    public static final String EXTRA_ROUTE_NAME = "route_name";

    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_DISTANCE = "extra_distance";
    public static final String EXTRA_MILLIS = "extra_millis";
    public static final String EXTRA_VEHICLE = "extra_vehicle";
    /**
     * Descripcion del parking extra.
     */
    public static final String EXTRA_DESCRIPTION = "park_description";
    /**
     * Uri de la foto del parking.
     */
    public static final String EXTRA_URI = "park_photo_uri";
    public static final String EXTRA_CONSULTA_SRC = "consultas_src";
    public static final String EXTRA_CONSULTA_DST = "consultas_dst";
    public static final String EXTRA_CONSULTA_FILTER = "consultas_init_filter";
    public static final String EXTRA_CONSULTA_NO_HIGHWAY = "consultas_no_highways";
    public static final String EXTRA_CONSULTA_NO_TOLLS = "consultas_no_toll";
    // Keys para guardar en las preferencias
    public static final String PREF_LANGUAGE = "language";
    public static final String PREFS_ALARM = "alarm";
    public static final String PREF_NOTIFICACIONES = "pref_notifications";
    public static final String USER_PARKING_ALARM_PAYLOAD = "alarma_parking";
    public static final String USER_PARKING_ALARM_PREV_PAYLOAD = "alarma_parking_prev";
    public static final String USER_PARKING_POSITION = "user_postion";
    public static final String STORAGE_PUSH_TOKEN = "push_token";
    // Claves para almacenar en el Storage los datos persistentes del usuario
    public static final String STORAGE_ENABLE_SERVICE_TEMPLATE = "service_%d";
    public static final String STORAGE_SAVED_ALARM = "storage_saved_alarm";
    public static final String STORAGE_SAVED_PREV_ALARM = "storage_saved_prev_alarm";
    public static final String STORAGE_SAVED_DESCRIPTION = "parking_description";
    public static final String STORAGE_SAVED_PHOTO_URI = "parking_photo_uri";
    public static final String STORAGE_SAVED_HE_LLEGADO_MESSAGE = "he_llegado_message";
    public static final String STORAGE_DATOS_CLIENTE = "mis_datos_cliente";
    public static final String STORAGE_DATOS_NOMBRE = "mis_datos_nombre";
    public static final String STORAGE_DATOS_APELLIDOS = "mis_datos_apellidos";
    public static final String STORAGE_DATOS_EMAIL = "mis_datos_email";
    public static final String STORAGE_DATOS_POLIZA = "mis_datos_poliza";
    public static final String STORAGE_DATOS_FECHA = "mis_datos_fecha";
    public static final String STORAGE_DATOS_LOCALIDAD = "mis_datos_localidad";
    public static final String STORAGE_DATOS_TLF = "mis_datos_tlf";
    public static final String STORAGE_DATOS_DNI = "mis_datos_dni";
    public static final String STORAGE_DATOS_PRIVACIDAD = "datos_privacidad";
    public static final String STORAGE_RATE_APP = "app_was_rated";
    public static final String STORAGE_USE_FACEBOOK = "use_facebook";
    public static final String STORAGE_USE_TWITTER = "use_twitter";
    public static final String STORAGE_FAVORITES = "favorites";
    public static final String STORAGE_VIAJE_SRC = "viaje_src";
    public static final String STORAGE_VIAJE_DST = "viaje_dst";
    public static final String STORAGE_CERCA_SRC = "cerca_src";
    public static final String STORAGE_DAA_NOMBRE = "daa_nombre";
    public static final String STORAGE_DAA_APELLIDO = "daa_apellido";
    public static final String STORAGE_DAA_MAIL = "daa_mail";
    public static final String STORAGE_DAA_TLF = "daa_tlf";
    public static final String STORAGE_DAA_AA_NOMBRE = "daa_aa_nombre";
    public static final String STORAGE_DAA_AA_MAIL = "daa_aa_mail";
    public static final String STORAGE_DAA_AA_TLF = "daa_aa_tlf";
    public static final String STORAGE_DAA_DNI = "daa_dni";
    public static final String STORAGE_DAA_POLIZA = "daa_poliza";
    public static final String STORAGE_TIENE_VEHICULOS = "teiene_vehiculos";
    public static final String STORAGE_POI_DB_VERSION = "poi_db_version";
    /**
     * The pattern Common.stringToDate parses with, in GMT. BTN_TIME_FORMAT has the same fields in
     * day-first order.
     */
    public static final String BBDD_TIME_FORMAT = "yyyy/MM/dd";
    public static final String BTN_TIME_FORMAT = "dd/MM/yyyy";
    /**
     * The final label must be 2 to 4 letters, so an address ending in a longer top-level domain
     * does not match.
     */
    public static final String MAIL_REGEX = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
    /**
     * An optional leading '+' followed by 9 to 13 digits, with no spaces or dashes. For example, a
     * 9-digit number matches, and so does '+' plus 11 digits.
     */
    public static final String PHONE_REGEX = "\\+?[0-9]{9,13}";
    public static final String SAVED_SELECTED_SECTION = "saved_section";
    public static final String USER_HE_LLEGADO_GEO_ID = "geofence";
    public static final String CLEAR_DAY_REVISION_ALARM = "clear_day_alarms_revisions";
    public static final String MAIL_NEW_LINE = "\n";
    public static final int POI_MAX_DISTANCE = 5;
    public static final String STORAGE_FILE_NAME = "storage";
    /**
     * Service states are stored as the strings "1" and "0", not as booleans.
     */
    public static final String BOOLEAN_STRING_TRUE = "1";
    /**
     * Estado de un servicio con valor false
     */
    public static final String BOOLEAN_STRING_FALSE = "0";
    public static final long MIN_SPLASH_TIME = 3000;
    public static final double RATE_APP_PERCENT = 0.7;
    /*
     * CONSTANTES DE LA APP
     */
    /**
     * Tiempo maximo entre dos eventos del servicio de velocidad maxima.
     */
    public static final long SPEED_ALARM_PERIOD_MILLIS = 6000;
    /**
     * Tiempo maximo entre dos eventos del servicio de accidente.
     */
    public static final long ACCIDENTE_ALARM_PERIOD_MILLIS = 2000;
    /**
     * 1 * 60 * 1000 = 60000 ms, one minute.
     */
    public static final long ACCIDENTE_ALARM_BEFORE_MAIL = 1 * 60 * 1000;
    // Iconos de los servicios
    public static final int[][] SERVICES_COUPLE = new int[][]{
            {R.string.util_lugar_parking, R.drawable.ic_main_donde_coche},
            {R.string.util_revisiones, R.drawable.ic_main_agenda},
            {R.string.util_linterna, R.drawable.ic_main_linterna},
            {R.string.util_alarma, R.drawable.ic_main_alarma},
            {R.string.util_aviso_llegada, R.drawable.ic_main_llegada},
            {R.string.util_velocidad_max, R.drawable.ic_main_velocidad},
            {R.string.util_accidente, R.drawable.ic_main_accidente},};
    /**
     * Geofence's max distance in metres
     */
    public static final long GEOFENCE_RADIUS = 100;
    /**
     * Geofence expiration time. -1 means the geofence never expires.
     */
    public static final long GEOFENCE_EXPIRE_TIME = -1L;
    /**
     * ID del servicio De Parking a nivel de aplicacion
     */
    public static final int SERVICE_PARKING = 0;
    /**
     * ID del servicio Velocidad Maxima a nivel de aplicacion
     */
    public static final int SERVICE_VELOCIDAD = 5;
    /**
     * ID del servicio Accidente a nivel de aplicacion
     */
    public static final int SERVICE_ACCIDENTE = 6;
    /**
     * ID del servicio Revisiones a nivel de aplicacion
     */
    public static final int SERVICE_REVISIONES = 1;
    /**
     * ID del servicio de La linterna a nivel de aplicacion
     */
    public static final int SERVICE_LINTERNA = 2;
    /**
     * ID del servicio de Alarma a nivel de aplicacion
     */
    public static final int SERVICE_ALARMA = 3;
    /**
     * ID del servicio Avisa Llegada a nivel de aplicacion
     */
    public static final int SERVICE_LLEGADO = 4;
    /**
     * Tiempo minimo que se debe esperar antes de recibir nuevos resultados del
     * gps tras iniciar el servicio.
     */
    public static final long GPS_MIN_UPDATE_PERIOD = 1000;
    /**
     * Tiempo maximo que se debe esperar antes de recibir nuevos resultados del
     * gps.
     */
    public static final long GPS_MAX_UPDATE_PERIOD = 1000;
    /**
     * Distancia al punto para considerar que el resultado es correcto.
     */
    public static final float GPS_MIN_ACCURACY = 10;
}
