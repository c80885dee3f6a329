/*
 * Holds the database file names, table names and column names shared by the storage classes.
 * DBHelper implements this interface so it can use them unqualified when building its SQL.
 */
package pelsanor.android.directseguros.db.dao;

public interface DAODirect {

    /**
     * File name that DBHelper passes to SQLiteOpenHelper.
     */
    public static final String DATABASE = "direct_database.db";
    public static final String DATABASE_POI = "direct_poi_database.db";

    public static final String TABLE_VEHICLES = "vehicles";
    public static final String TABLE_REVISIONS = "revisions";
    public static final String TABLE_ALARMS = "alarms";
    public static final String TABLE_POIS="POIS";

    /**
     * Primary key of vehicles, also reused by DBHelper as the name of the revisions column that
     * references it.
     */
    public static final String COLUMN_VEHICLE_ID		= "vehicle_id";
    public static final String COLUMN_VEHICLE_REGISTRATION= "registration";
    public static final String COLUMN_VEHICLE_COLOR = "color";
    public static final String COLUMN_VEHICLE_MODEL = "model";
    public static final String COLUMN_VEHICLE_VENDOR = "vendor";
    /**
     * Added to existing vehicles tables by the migration from version 1; seguro_direct below is
     * added by the migration from version 2 with a default of 0.
     */
    public static final String COLUMN_VEHICLE_POLICY = "policy";
    public static final String COLUMN_VEHICLE_ASEGURADO_DIRECT = "seguro_direct";
    public static final String COLUMN_VEHICLE_FUEL = "fuel";
    public static final String COLUMN_VEHICLE_YEAR = "year";
    public static final String COLUMN_VEHICLE_CONSUMPTION = "consumption";
    public static final String COLUMN_VEHICLE_TYPE = "vehicle_type";

    public static final String COLUMN_REVISIONS_ID = "revision_id";
    public static final String COLUMN_REVISIONS_EVENT = "event";
    public static final String COLUMN_REVISIONS_DATE = "date";
    public static final String COLUMN_REVISIONS_HOUR = "hour";

    /**
     * The alarm and POI tables both use the plain names id and type, so these constants hold the
     * same strings as COLUMN_POI_ID and COLUMN_POI_TYPE.
     */
    public static final String COLUMN_ALARM_ID = "id";
    public static final String COLUMN_ALARM_MILLIS = "millis";
    public static final String COLUMN_ALARM_INTERVAL = "interval";
    public static final String COLUMN_ALARM_TYPE = "type";
    public static final String COLUMN_ALARM_PAYLOAD = "payload";

    public static final String DB_NAME="POIS_DATA_BASE";
    public static final String COLUMN_POI_ID="id";
    public static final String COLUMN_POI_TYPE="type";
    public static final String COLUMN_POI_NAME="name";
    public static final String COLUMN_POI_DESC="description";
    public static final String COLUMN_POI_PHONE="phone";
    public static final String COLUMN_POI_LAT="latitude";
    public static final String COLUMN_POI_LNG="longitude";
    public static final String COLUMN_POI_COS_LAT="cos_latitude";
    public static final String COLUMN_POI_COS_LNG="cos_longitude";
    public static final String COLUMN_POI_SIN_LAT="sin_latitude";
    public static final String COLUMN_POI_SIN_LNG="sin_longitude";
    public static final String COLUMN_POI_ADDR="address";
    public static final String COLUMN_ACOS_DISTANCE="acos_distance";

}
