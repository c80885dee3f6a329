package pelsanor.android.directseguros.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.CachedPreferences;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pelsanor.android.directseguros.App;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.NotificationMessageActivity;

/**
 * Clase con herramientas comunes utilizadas en la app.
 *
 */
public class Common {


    /**
     * Returns "0" when the package info can't be read.
     */
    public static String getVersionName(Context ctx) {
        String retVal = "0";
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            retVal = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retVal;
    }


    /**
     * Permite comparar dos posiciones.
     */
    public static boolean compareLatLng(LatLng lhs, LatLng rhs) {
        // Two positions are equal when both round to the same three decimals, roughly 111 m of
        // latitude. For example, 40.41681 and 40.41749 both become 40.417. Both sides are
        // formatted with the same default locale.
        String lhsText = String.format("%.3f,%.3f", lhs.latitude, lhs.longitude);
        String rhsText = String.format("%.3f,%.3f", rhs.latitude, rhs.longitude);
        return lhsText.equals(rhsText);
    }

    /**
     * Dadas dos fechas determina cual es mayor
     *
     * @param lhs primera fecha
     * @param rhs segunda fecha
     * @return resultado de la comparación, 0 si son iguales, mayor que 0 si lhs
     * es mayor, en otro caso menor que 0
     */
    public static int compareDate(Date lhs, Date rhs) {
        // Compares only the calendar day in the default time zone. "yyyyMMdd" strings sort like
        // the dates, so two times on the same day compare as 0.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        return fmt.format(lhs).compareTo(fmt.format(rhs));
    }

    /**
     * Actualiza el valor del servicio especificado.
     *
     * @param serviceId ID del servicio que se va a actualizar
     * @param value     true para habilitarlo, false para desabilitarlo
     */
    public static void setServiceEnable(Context context, int serviceId, boolean value) {
        // Services are kept as a bit mask where service id n is bit n. The ids in Constants (0
        // parking to 6 accidente) are the bit positions, e.g. enabling SERVICE_VELOCIDAD (5) ORs
        // in 32. Java int shifts use only the low five bits, so ids above 31 wrap around.
        int current = ((App) context.getApplicationContext()).getState();
        if (value) {
            current |= (1 << serviceId);
        } else {
            current &= ~(1 << serviceId);
        }
        // Actualiza la configuración de la app
        ((App) context.getApplicationContext()).setState(current);
        // Informa de la actualización
        Intent intent = new Intent(Constants.INTENT_ACTION_INVALIDATE_SERVICES);
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // INTENT_ACTION_INVALIDATE_SERVICES see the change.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Comprueba si el servicio especificado esta activo o no.
     */
    public static boolean isServiceEnable(Context context, int serviceId) {
        // Shifts bit serviceId down to position 0 and masks it. For example, mask 33 (binary
        // 100001) with id 5 gives 1.
        int current = (((App) context.getApplicationContext()).getState() >> serviceId) & 1;
        return (current == 1);
    }

    /**
     * Obtiene la instancia al almacena usada en la aplicacion
     *
     * @param context context
     * @return almacen
     */
    public static CachedPreferences getStorage(Context context) {
        return AppUtil.getStorage(context);
    }

    /**
     * Obtiene una cadena con los datos formateados de la direccion.
     *
     * @param addr addres a formatear
     * @return cadena con la direccion formateada o null si addr es null
     */
    public static String getFormattedAddr(Address addr) {
        String retVal = null;
        if (addr != null) {
            // Produces "line0\nlocality, country". An Address with no lines gives an empty first
            // line.
            retVal = String.format("%s\n%s, %s",
                    addr.getMaxAddressLineIndex() >= 0 ? addr.getAddressLine(0) : "",
                    addr.getLocality(), addr.getCountryName());
        }
        return retVal;
    }

    /**
     * Obtiene una cadena con los datos del punto formateados.
     *
     * @return cadena con los datos del punto.
     */
    public static String getFormattedPoint(LatLng point) {
        String title = " %f, %f";
        return String.format(title, point.latitude, point.longitude);
    }

    public static void logDebug(String tag, String string) {
    }

    public static void logError(String tag, String string) {
    }

    /**
     * Convierte una fecha en formato de texto en un objeto Date.
     *
     * @param date fecha en formato de texto de la forma yyyy/MM/dd
     */
    public static Date stringToDate(String date) {
        // Parsed in GMT, so a "yyyy/MM/dd" string maps to midnight UTC whatever the device zone
        // is. Returns null when parsing fails.
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat(Constants.BBDD_TIME_FORMAT,
                Locale.getDefault());
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date rslt = null;
        try {
            rslt = dateFormatGmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Converts millisecond to minutes
     *
     * @return minutes
     */
    public static int millisToMin(long millis) {
        // The cast applies to millis before the divisions. For example, 600000 gives 10 and 59999
        // gives 0, since the division truncates.
        return (int) millis / 1000 / 60;
    }

    /**
     * Converts minutes to milliseconds
     *
     * @return milliseconds
     */
    public static long minToMilllis(int min) {
        // Multiplied in int and then widened to long, e.g. 90 min gives 5400000.
        return min * 1000 * 60;
    }

    /**
     * Updates app lang.
     *
     * @param pos     the position in array language_modifiers from which we'll obtain the language
     */
    public static void updateLocale(Context context, int pos) {
        String[] modifiers =
                context.getResources().getStringArray(R.array.language_modifiers);
        // pos must be a valid index into R.array.language_modifiers, and the country is always
        // "ES". Both the process default locale and the application resources are changed.
        Locale locale = new Locale(modifiers[pos], "ES");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getApplicationContext().getResources().updateConfiguration(config,
                context.getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * Crea una notificacion con el mensaje dado.
     *
     * @param context        Contexto donde se emite la notificacion
     * @param message        Mensaje a mostrar
     * @param title          Titulo de la notificacion
     * @param notificationId Id de la notificacion
     */
    @SuppressWarnings("deprecation")
    public static void createNotificationMessage(Context context, String message, String title,
            int notificationId) {
        // Prepara el intent resultante
        Intent resultIntent = new Intent(context, NotificationMessageActivity.class);
        resultIntent.putExtra(Constants.EXTRA_MESSAGE, message);
        // Crea una pila de actividades de notificacion
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack is built from the activity's declared parent, so leaving the message
        // returns there instead of closing the app.
        stackBuilder.addParentStack(NotificationMessageActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Intent asociado con su correspondiente pila de actividades
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        // The pending intent uses the notification id as request code with FLAG_UPDATE_CURRENT,
        // so each notification id keeps its own message extra. DEFAULT_ALL enables
        // all defaults: sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(resultPendingIntent).setContentText(message).setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title).setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher);
        // Crea la notificacion
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notificationId replaces the notification already shown.
        mNotificationManager.notify(notificationId, builder.build());
    }

    /**
     * Obtiene la uri real de una a partir de una uri de contenido.
     */
    public static Uri getRealUri(Context ctx, Uri uri) {
        String retVal = uri != null ? uri.toString() : null;
        if (uri != null) {
            String[] filePathColumn = {
                    MediaStore.Images.Media.DATA
            };
            // Get the cursor
            Cursor cursor =
                    ctx.getContentResolver().query(uri, filePathColumn, null, null, null);
            // Move to first row
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                retVal = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri != null ? Uri.parse(retVal) : null;
    }

    /**
     * Obtiene el identificador del dispositivo.
     */
    public static String getUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Formats the current time in the default time zone and locale.
     */
    public static String getCurrentDate(String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(Calendar.getInstance().getTime());
    }
}
