/*
 * Static helpers used across the app: status-bar notifications that open a message screen, date
 * and address formatting, access to the "storage" preferences, device and version info, and a
 * connectivity check that reports failure to a SplashHandler. It also reads and writes bit flags
 * in the App's state integer and logs only when App.debugEnabled is set. setFlag broadcasts
 * ACTION_INVALIDATE_SERVICES locally after each change, so listeners can re-read isFlagSet.
 */
package pelsanor.android.directseguros.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.prefs.CachedPreferences;
import app.prefs.PreferencesManager;
import pelsanor.android.directseguros.App;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.NotificationMessageActivity;
import pelsanor.android.directseguros.navigation.SplashHandler;

@SuppressWarnings("deprecation")
public class AppUtil {
	
	
	/**
	 * Reusing an id replaces the earlier notification. The back stack comes from the activity's
	 * declared parent. The id is also the request code, so with FLAG_UPDATE_CURRENT each id keeps
	 * its own message.
	 */
	public static void showNotification(Context context,String message,String title,int id){
		// Uses type 0.
		showNotification(context, message, title, id, 0);
	}

	/**
	 * The notification opens NotificationMessageActivity with this "notification:type".
	 */
	public static void showNotification(Context context,String message,String title,int id,int type){
        Intent intent = new Intent(context, NotificationMessageActivity.class);
        intent.putExtra("notification:message", message);
        intent.putExtra("notification:type", type);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(NotificationMessageActivity.class);
		stackBuilder.addNextIntent(intent);
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Lollipop and later get a separate small icon; older versions use the launcher one.
		int icon = R.drawable.ic_launcher2;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			icon = R.drawable.ic_notifications_lollipop;
		
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(pendingIntent);
        builder.setContentText(message);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setSmallIcon(icon);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
	}
	
	/**
	 * Formats the current time with the given pattern in the default locale.
	 */
	public static String formatDate(String format) {
		Calendar c = Calendar.getInstance();
		return new SimpleDateFormat(format).format(c.getTime());
	}
	
	/**
	 * Prefers the first address line; with no lines (max index -1) it uses "locality, country". A
	 * null address gives null.
	 */
	public static String formatAddress(Address address) {
		return address != null ? String.format("%s", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) 
				: address.getLocality() + ", " +  address.getCountryName()) : null;
	}
	
	public static CachedPreferences getStorage(Context context){
		return PreferencesManager.instance.createPreferences(context, "storage", true);
	}
	
	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Falls back to "0" when the app's own package info cannot be found.
	 */
	public static String getVersionName(Context context){
		String res;
		try {
			res = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			res = "0";
		}
		return res;
	}
	
	/**
	 * With no active network, messages 1 and 16 go to the handler at once. Otherwise the same two
	 * messages are sent, after a background request, only if that request does not return HTTP
	 * 200.
	 */
	public static void checkConnection(final Context context, final SplashHandler handler) {
		
		boolean connectionAvailable = isNetworkAvailable(context);
		
		if(connectionAvailable){
			@SuppressWarnings("unused") AsyncTask<Void, Void, Boolean> asyncTask = 
					new AsyncTask<Void, Void, Boolean>() {
				
				
	
				@Override
				protected Boolean doInBackground(Void... params) {
					HttpURLConnection urlc = null;
					try {
						// A real request proves internet access beyond a mere network connection.
						// The connect timeout of 1.5 s bounds how long the check waits to connect.
						urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
			            urlc.setRequestProperty("User-Agent", "Test");
			            urlc.setRequestProperty("Connection", "close");
			            urlc.setConnectTimeout(1500);
			            urlc.connect();
			            return (urlc.getResponseCode() == 200);
			        } catch (IOException e) {
			        	AppUtil.logDebug("Error checking internet connection", e.toString());
			        } finally {
			        	if (urlc != null)
			        		urlc.disconnect();
			        }
					 
					// Reached after an IOException, so any connection error counts as no internet.
					return false;
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					if(!result) {
	                	handler.sendEmptyMessage(1);
	                	handler.sendEmptyMessage(16);
					}
				}
				
			}.execute();
		}else{
			logDebug("NO NETWORK","No network available!");
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(16);
		}
	}
	
	/**
	 * True whenever the system reports an active network, without checking that it is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		return networkInfo != null;
	}
	
	/**
	 * serviceId is a bit index from 0 to 31. With state 0b0101, serviceId 2 gives true and
	 * serviceId 1 gives false.
	 */
	public static boolean isFlagSet(Context context,int serviceId){
		
		int state = ((App)context.getApplicationContext()).getState();
		return (((state >> serviceId) & 1) == 1);
        
    }
	
	public static void logDebug(String tag,String message){
		if(App.debugEnabled)
			Log.d(tag,message);
	}
	
	public static void logError(String tag,String message){
		if(App.debugEnabled)
			Log.e(tag,message);
	}

	/**
	 * Integer division truncates: 150000 ms gives 2 minutes, not 2.5.
	 */
	public static int millisToMinutes(long millis){
		int minutes = (int)(millis/1000/60);
		return minutes;
	}
	
	/**
	 * Sets or clears bit serviceId in the app state, then sends ACTION_INVALIDATE_SERVICES so
	 * listeners can react.
	 */
	public static void setFlag(Context context,int serviceId,boolean enabled){
		
		int state = ((App)context.getApplicationContext()).getState();
		
		if (enabled) {
			state |= (1 << serviceId);
        } else {
        	// XOR with all ones inverts the mask. For serviceId 3 the mask is ...11110111, which
        	// clears only bit 3.
        	state &= (1 << serviceId) ^ 0xffffffff;
		}
		
		((App)context.getApplicationContext()).setState(state);
		Intent local = new Intent("ACTION_INVALIDATE_SERVICES");
		LocalBroadcastManager.getInstance(context).sendBroadcast(local);
    }
	
	public static long minutesToMillis(int minutes){
		// The long literal 1000L makes the product long, so large minute counts do not overflow
		// int; 60 minutes gives 3600000.
		long millis = 1000L*60*minutes;
		return millis;
	}
	
}
