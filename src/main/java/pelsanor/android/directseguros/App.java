/*
 * Application class that loads a native library when the class loads. Its onCreate sets up
 * debugging, StrictMode, multidex, the Facebook SDK, Firebase, OneSignal push, Crashlytics and the
 * image loader, then runs initDefaultState. That step derives service flags from stored parking,
 * alarm and geofence data and makes sure alarms are scheduled. It also holds an int state and the
 * time of the last activity pause as plain fields that other code reads and writes.
 */
package pelsanor.android.directseguros;

import android.app.AlarmManager;
import android.os.StrictMode;
import android.util.Base64;


import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import pelsanor.android.directseguros.geocode.GeofenceStorage;
import pelsanor.android.directseguros.geocode.LatLngStore;
import pelsanor.android.directseguros.model.Alarm;
import pelsanor.android.directseguros.model.DirectGeofence;
import pelsanor.android.directseguros.push.PushNotificationRouter;
import pelsanor.android.directseguros.util.AlarmScheduler;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;

public class App extends MultiDexApplication {
    public static boolean debugEnabled;
    static {
        // The static block runs once, before any instance exists, so the native fbData method is
        // bound by the time onCreate calls it.
        System.loadLibrary("data-jni");
    }
    /**
     * Starts at 0 and is changed only through setState, with no range check.
     */
    private int state = 0;//initialize state

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state=state;
    }

    @Override public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        // A builder with nothing enabled installs a VM policy that has no checks and no penalties.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        MultiDex.install(this);
        try {
            // The application id comes from fbData as Base64 and is decoded to UTF-8 text. It is
            // set before sdkInitialize on the next lines. UTF-8 is supported on every Java
            // platform, so the catch is not expected to run.
            FacebookSdk.setApplicationId(new String(Base64.decode(fbData(), Base64.DEFAULT),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // ignored
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        com.google.firebase.FirebaseApp.initializeApp(this);
        //~~~~~~~~~~~~OneSignal
        com.onesignal.OneSignal.Builder builder = com.onesignal.OneSignal.startInit(this);
        // Taps on push notifications are routed to PushNotificationRouter, which is given the
        // application context rather than this instance.
        builder.setNotificationOpenedHandler(new PushNotificationRouter(getApplicationContext()));
        builder.inFocusDisplaying(com.onesignal.OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
        //~~~~~~~~~~~Crashlytics
        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
        DisplayImageOptions.Builder imageLoaderConfig = new DisplayImageOptions.Builder();
        // These memory and disk caching options become the defaults for every display call that
        // passes no options of its own.
        imageLoaderConfig.cacheInMemory();
        imageLoaderConfig.cacheOnDisc();

        DisplayImageOptions config = imageLoaderConfig.build();
        ImageLoaderConfiguration.Builder coreConfigurationBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        coreConfigurationBuilder.defaultDisplayImageOptions(config);
        ImageLoaderConfiguration imageLoaderCoreConfig=coreConfigurationBuilder.build();
        // The ImageLoader singleton has to be initialized once before any screen loads images, so
        // it is done here at app start.
        ImageLoader.getInstance().init(imageLoaderCoreConfig);



        initDefaultState();
        getSharedPreferences("COOKIE_PREF", MODE_PRIVATE).edit().apply();


    }



    /**
     * Store and initialize known data
     * Executed on app start
     */
    private void initDefaultState() {
        LatLngStore latLngStore = new LatLngStore(this);
        AlarmScheduler alarmScheduler = new AlarmScheduler(this);
        GeofenceStorage geofenceStorage = new GeofenceStorage(this);

        // Each service flag mirrors stored data. Parking is on when a position is saved under
        // "user_postion", and the alarm flag is on when alarms exist under "alarma_parking". The
        // arrival flag is written only when a geofence is stored; otherwise it keeps its previous
        // value.
        AppUtil.setFlag(this, Constants.SERVICE_PARKING, latLngStore.getLatLng("user_postion") != null);

        AppUtil.setFlag(this, Constants.SERVICE_ALARMA, alarmScheduler.getAlarms("alarma_parking") != null);

        DirectGeofence geofence = geofenceStorage.load("geofence");
        if(geofence != null) {
            AppUtil.setFlag(this, Constants.SERVICE_LLEGADO, geofence.isEnabled());
        }

        //Make sure all alarms are scheduled
        alarmScheduler.rescheduleAll();
        //Make sure base alarm is scheduled
        Alarm baseAlarm = alarmScheduler.getAlarm(-1);
        // When no alarm with id -1 exists, a daily revision alarm is scheduled from today's
        // midnight in local time, repeating every 86,400,000 ms. Milliseconds are not cleared, so
        // at 14:30:12.345 the start is 00:00:00.345 today.
        if(baseAlarm == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            alarmScheduler.scheduleAlarm(new Alarm(calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, Alarm.ALARM_TYPE_REVISION, null));
        }
    }

    /**
     * Implemented in the data-jni library loaded in the static block; it returns the Base64 text
     * decoded in onCreate.
     */
    @SuppressWarnings("unused")
    private native String fbData();

    /**
     * Time of the last activity pause, read back by getLastActivityTime.
     */
    private long lastActivityTime;

    /**
     * Overwrites the stored time unconditionally, with no check against the previous value.
     */
    public void onTimeChanged(long newTime) {
        lastActivityTime = newTime;
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

}
