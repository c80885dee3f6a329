/*
 * Builds each connection type with a URL made from two string resources: a site picked from
 * R.array.sites and a per-service endpoint, combined through R.string.url_template. Every get
 * method passes a null payload and the caller's listener, and callers then add parameters and call
 * request(). The enum's single constant, instance, serves as the shared entry point and holds no
 * state.
 */
package pelsanor.android.directseguros.connection;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.R;

public enum ConnectionFactory {
    instance;

    /**
     * Index into R.array.sites used for every URL; 0 is the same value as PRODUCCION. Changing it
     * switches all services at once.
     */
    private static final int CURRENT_IDX = 0;
    public static final int PRODUCCION = 0;
    public static final int DESARROLLO = 1;

    public ConnectionVersion getConnectionVersion(FragmentActivity context,
            AbstractConnection.DirectConnectionListener listener) {
        // Example: getConnectionVersion(activity, l) formats the URL from site entry 0 and
        // end_point_versiont, then returns a GET connection that parses ResponseVerstion.
        return new ConnectionVersion(context, null, getVersion(context), listener);
    }

    public ConnectionUpdatePOI getConnectionPOI(FragmentActivity context,
            AbstractConnection.DirectConnectionListener listener) {
        return new ConnectionUpdatePOI(context, null, getUpdatePOI(context), listener);
    }

    public ConnectionRegisterToken getConnectionRegistration(FragmentActivity context,
            AbstractConnection.DirectConnectionListener listener) {
        return new ConnectionRegisterToken(context, null, getRegistration(context), listener);
    }

    public ConnectionCarburante getConnectionCarburante(FragmentActivity context,
            AbstractConnection.DirectConnectionListener listener) {
        return new ConnectionCarburante(context, null, getCarburante(context), listener);
    }

    public ConnectionMisDatos getConnectionMisDatos(FragmentActivity context,
            AbstractConnection.DirectConnectionListener listener) {
        return new ConnectionMisDatos(context, null, getMisDatos(context), listener);
    }

    public ConnectionRegistrarVehiculo getConnectionRegistrarVehiculo(FragmentActivity context,
            AbstractConnection.DirectConnectionListener listener) {
        return new ConnectionRegistrarVehiculo(context, null, getRegistroVehiculos(context), listener);
    }

    public ConnectionMail getConnectionMail(FragmentActivity context,
            AbstractConnection.DirectConnectionListener listener) {
        return new ConnectionMail(context, null, getMail(context), listener);
    }

    /**
     * Each URL helper formats R.string.url_template with the site as its first argument and the
     * endpoint as its second; only the endpoint resource differs between them.
     */
    private String getMail(FragmentActivity context) {
        return context.getString(R.string.url_template, getSite(context),
                context.getString(R.string.end_point_mail));
    }

    private String getCarburante(FragmentActivity context) {
        return context.getString(R.string.url_template, getSite(context),
                context.getString(R.string.end_point_carburante));
    }

    private String getUpdatePOI(Context context) {
        return context.getString(R.string.url_template, getSite(context),
                context.getString(R.string.end_point_update_poi));
    }

    private String getVersion(Context context) {
        return context.getString(R.string.url_template, getSite(context),
                context.getString(R.string.end_point_versiont));
    }

    private String getRegistration(Context context) {
        return context.getString(R.string.url_template, getSite(context),
                context.getString(R.string.end_point_registration));
    }

    private String getMisDatos(FragmentActivity context) {
        return context.getString(R.string.url_template, getSite(context),
                context.getString(R.string.end_point_mis_datos));
    }

    private String getRegistroVehiculos(FragmentActivity context) {
        return context.getString(R.string.url_template, getSite(context),
                context.getString(R.string.end_point_registro_vehiculos));
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if R.array.sites has no entry at CURRENT_IDX.
     */
    private String getSite(Context context) {
        return context.getResources().getStringArray(R.array.sites)[CURRENT_IDX];
    }

}
