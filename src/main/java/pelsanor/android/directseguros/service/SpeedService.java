/*
 * Runs as a bound service that turns fused location updates into km/h speed readings for a
 * listener and plays a warning sound when the speed passes a set limit. Independently, it can
 * watch the accelerometer and open an accident screen when the acceleration jumps sharply. Clients
 * bind through LocalBinder, call addClient and setListener, and later call removeClient. The last
 * client leaving stops the service only when no speed limit is set and sensing is off. Location
 * tracking starts on demand: startTracking connects the client, and onConnected then requests
 * updates.
 */
package pelsanor.android.directseguros.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.NotificacionAccidenteActivity;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;

public class SpeedService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        SensorEventListener{

    public interface SpeedListener{
        void onSpeedChanged(int speed);
    }

    /**
     * Created during construction, so it posts to the looper of the service's own thread;
     * alertRunnable therefore plays the sound there.
     */
    private final Handler handler = new Handler();
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private int speedLimit;
    private final IBinder binder = new LocalBinder();
    private SpeedListener listener;
    /**
     * Starts at 0, so the first reading over the limit always raises an alert.
     */
    private long lastAlertTime;
    private int currentSpeed;
    private MediaPlayer mediaPlayer;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private boolean sensing;
    private double lastAcceleration;
    /**
     * Kept in step by addClient and removeClient; removeClient checks it for reaching exactly 0 to
     * decide whether the service may stop.
     */
    private int clientCount = 0;


    /**
     * Plays the speed warning once and records the time, which onLocationChanged uses to space out
     * alerts.
     */
    private Runnable alertRunnable = new Runnable(){
        @Override
        public void run() {
            try{
                lastAlertTime = System.currentTimeMillis();
                // MediaPlayer.create returns null when the player cannot be created; the start
                // call then throws, and the catch below swallows it.
                mediaPlayer  = MediaPlayer.create(SpeedService.this, R.raw.aviso_velocidad);
                mediaPlayer.start();

                // The player stops and releases itself when the sound ends, so each alert owns and
                // frees its own player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.release();
                    }
                });

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Resetting the limit to 0 makes hasSpeedLimit false, so removeClient may then stop the
     * service. Updates are removed only while connected.
     */
    public void stopTracking(){
        speedLimit = 0;
        if(googleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Connection happens asynchronously, and updates are requested in onConnected. If the client
     * is already connected, only the limit changes.
     */
    public void startTracking(int newSpeedLimit){
        speedLimit = newSpeedLimit;
        if(!googleApiClient.isConnected())
            googleApiClient.connect();
    }

    public int getSpeedLimit(){
        return speedLimit;
    }

    public boolean isSensing(){
        return sensing;
    }

    /**
     * Accident detection: readings of the accelerometer reach onSensorChanged until it is
     * disabled. While sensing, the last client leaving does not stop the service.
     */
    public void enableAccidente(){
        sensing = true;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Also clears the flag that keeps the service alive in removeClient.
     */
    public void disableAccidente(){
        sensing = false;
        sensorManager.unregisterListener(this);
    }

    /**
     * A limit of 0 or less means no limit: no alerts fire, and the service may stop when unbound.
     */
    public boolean hasSpeedLimit(){
        return speedLimit > 0;
    }

    /**
     * Hands bound clients the service instance itself, so they call its methods directly in the
     * same process.
     */
    public class LocalBinder extends Binder{
        public SpeedService getService(){
            return SpeedService.this;
        }
    }

    public void addClient(){
        clientCount++;
    }

    public void setListener(SpeedListener speedListener)
    {
        listener = speedListener;
    }

    /**
     * Clearing the listener also silences onLocationChanged, which acts only while a listener is
     * set. Removing the handler's callbacks drops any alert that is queued but has not yet run.
     */
    public void removeClient(){
        listener = null;
        handler.removeCallbacksAndMessages(null);
        clientCount--;
        // Stops only when the count lands exactly on 0, and only if neither tracking nor sensing
        // still needs the service.
        if(clientCount == 0){
            if(!hasSpeedLimit() && !isSensing())
                stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void onConnected(Bundle bundle) {
        // Uses the request built in onCreate; updates then arrive in onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        // A new local Handler, not the field, so removeClient's removeCallbacksAndMessages does
        // not cancel this 30-second delayed stop.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.logDebug("GPSSTATUS", "SIN SEÑAL");
                Toast.makeText(getApplicationContext(), "No se ha podido establecer una conexión GPS", Toast.LENGTH_LONG).show();
                stopTracking();

            }
        }, 30000);
    }

    /**
     * Returns 0 and does nothing with the start intent; the service's work is driven through
     * binding.
     */
    @Override
    public int onStartCommand(Intent arg0, int arg1, int arg2) {
        return 0;
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.logDebug("GPSSTATUS", "SIN SEÑAL");
                Toast.makeText(getApplicationContext(), "No se ha podido establecer una conexión GPS", Toast.LENGTH_LONG).show();
                stopTracking();

            }
        }, 30000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is only built here; startTracking connects it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000); //en milisegundos 1000 = 1 segundo
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000);
        // Readings arrive about once a second, but only after moving at least 10 metres, so a
        // vehicle standing still gets no new speed reading.
        locationRequest.setSmallestDisplacement(10);

        speedLimit = 0;

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onDestroy() {
        disableAccidente();
        stopTracking();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        if(listener != null){
            currentSpeed = (int) (location.getSpeed() * 3.6);
            // getSpeed is in metres per second; times 3.6 gives km/h, and the cast truncates: 13.9
            // m/s gives 50.04, stored as 50. An alert is posted only when over the limit and more
            // than SPEED_ALARM_PERIOD_MILLIS has passed since the last one.
            if (hasSpeedLimit() && currentSpeed > speedLimit)
                if (System.currentTimeMillis() - lastAlertTime > Constants.SPEED_ALARM_PERIOD_MILLIS)
                    handler.post(alertRunnable);
            // The listener gets every reading, whether or not an alert fired.
            listener.onSpeedChanged(currentSpeed);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float ax=event.values[0];
        float ay=event.values[1];
        float az=event.values[2];

        // Magnitude of the acceleration vector, so the device's orientation does not matter; at
        // rest it is about 9.8.
        float a = (float) Math.sqrt(ax*ax + ay*ay + az*az);
        // With no previous value, the baseline becomes the current reading, so the ratio below is
        // 1 and cannot trigger.
        if(lastAcceleration == 0)
            lastAcceleration = a;

        // Ratio of this reading to the previous one: going from 9.8 to 29.4 gives 3.0, which is
        // then compared against ACCIDENTE_CONSTANT_LIMIT.
        double res = a / lastAcceleration;
        if(res >= Constants.ACCIDENTE_CONSTANT_LIMIT){
            Intent accidentIntent = new Intent(this, NotificacionAccidenteActivity.class);
            sendBroadcast(accidentIntent);
            accidentIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accidentIntent);

            lastAcceleration = 0;
        }

        lastAcceleration = a;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Location updates end when clients unbind, but speedLimit is left as it is. Returning the
        // base result means onRebind is not called on a later bind.
        if(googleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        return super.onUnbind(intent);
    }


}
