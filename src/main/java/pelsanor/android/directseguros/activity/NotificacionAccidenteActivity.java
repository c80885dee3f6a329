/*
 * Runs an accident alert screen. onCreate wakes and unlocks the screen, raises media volume to its
 * maximum and plays an alarm sound on repeat with 2 s gaps. After
 * Constants.ACCIDENTE_ALARM_BEFORE_MAIL ms, a fallback task emails the saved contact with the
 * user's stored details and the last known location. Location comes through a GoogleApiClient
 * connected in onResume, with updates every second. Stopping cancels the alarm and the pending
 * email, and sending keeps retrying every 2 s until it succeeds. onStop restores the volume, stops
 * the alarm and drops every pending callback.
 */
package pelsanor.android.directseguros.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import core.android.app.util.IntentUtils;
import app.prefs.CachedPreferences;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.mail.MailFactory;
import pelsanor.android.directseguros.mail.MailMessage;
import pelsanor.android.directseguros.mail.MailRequest;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;

public class NotificacionAccidenteActivity extends BaseActivity implements View.OnClickListener, ItemClickListener, GoogleApiClient.ConnectionCallbacks, LocationListener, MailRequest.RequestListener {

    private MediaPlayer player;
    private Handler handler;
    private AudioManager audioManager;
    /**
     * Media volume saved by maximizeVolume and put back by restoreVolume.
     */
    private int savedVolume;
    /**
     * True only while a player has been started and not yet released. It keeps stopAlarm from
     * stopping or releasing a player that the completion listener has already released.
     */
    private boolean alarmPlaying;
    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;
    private Location lastLocation;
    private MailMessage emailSender;
    /**
     * Once set, the completion listener stops posting the next alarm round.
     */
    private boolean accidentCancelled;
    CachedPreferences prefs;

    /**
     * Fills the email format resource with nine stored strings, in the order shown, followed by
     * the location. The location is written as "lat, lng", for example "40.4, -3.7". Missing
     * preferences and a missing location fix are passed as null.
     */
    private String buildEmailBody() {
        String location = lastLocation != null ?
                lastLocation.getLatitude() + ", " + lastLocation.getLongitude() : null;

        return getString(R.string.alerta_accidente_email,
                prefs.getString("daa_nombre", null),
                prefs.getString("daa_apellido", null),
                prefs.getString("daa_tlf", null),
                prefs.getString("daa_mail", null),
                prefs.getString("daa_dni", null),
                prefs.getString("daa_poliza", null),
                prefs.getString("daa_aa_nombre", null),
                prefs.getString("daa_aa_mail", null),
                prefs.getString("daa_aa_tlf", null),
                location);
    }

    /**
     * Sets the cancel flag first, so a completion already on its way will not queue another round.
     * It stops and releases only a player that is still playing.
     */
    private void stopAlarm() {
        accidentCancelled = true;

        if (alarmPlaying) {
            alarmPlaying = false;

            player.stop();
            player.release();
        }
    }

    /**
     * Flag 0 changes the volume without showing the system volume UI.
     */
    private void restoreVolume() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    private void maximizeVolume() {
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    @Override
    public void onItemClick(PositionProvider provider, View view) {
        // Code 0 (alarm stopped) and code 1 (email sent) both close the screen.
        switch (provider.getPosition()) {
            case 0:
                finish();
                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Calling the emergency number also closes the alert. The alarm and email are then
            // stopped by onStop, like any other exit.
            case R.id.llamar:
                IntentUtils.call(activity, getString(R.string.telefono_emergencias_telefono), null);
                finish();
                break;
            // Cancels the alarm and removes both the next alarm round and the not-yet-run fallback
            // email, then reports the cancellation with code 0.
            case R.id.detener:
                stopAlarm();
                handler.removeCallbacks(alarmRunnable);
                handler.removeCallbacks(fallbackEmailRunnable);
                showAlertButton(getString(R.string.alerta_accidente_desactivada), null, 0);
                break;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Asks for an update every 1000 ms. Without fine or coarse location permission it returns
        // without requesting updates, so lastLocation stays null and the email carries no
        // position.
        locationRequest = new LocationRequest().setInterval(1000);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accidente_alert);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        handler = new Handler();

        maximizeVolume();
        // The first alarm round is posted at once; later rounds are posted by the completion
        // listener.
        handler.post(alarmRunnable);

        apiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).addConnectionCallbacks(this).build();

        emailSender = MailFactory.instance.createRequest(this, this);
        emailSender.setShowErrorDialog(false);

        // prefs is assigned after these posts, but before any of them can run, because they run on
        // this same main thread after onCreate returns.
        handler.postDelayed(fallbackEmailRunnable, Constants.ACCIDENTE_ALARM_BEFORE_MAIL);
        prefs = AppUtil.getStorage(activity);
    }

    private Runnable alarmRunnable = new Runnable() {
        @Override
        public void run() {
            // A new player is created each round because the previous one is released on
            // completion. Any exception is printed and ends the loop, since no further round is
            // posted.
            try {
                player = MediaPlayer.create(activity, R.raw.aviso_velocidad);
                player.start();
                alarmPlaying = true;

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        alarmPlaying = false;
                        mediaPlayer.stop();
                        mediaPlayer.release();

                        if (!accidentCancelled) {
                            handler.postDelayed(alarmRunnable, 2000);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable retryEmailRunnable = new Runnable() {
        @Override
        public void run() {
            emailSender.retry();
        }
    };

    /**
     * Builds the email to the stored contact address with the latest location, sends it through
     * retry, and silences the alarm. The stop button or onStop removes this task if it has not yet
     * run.
     */
    private Runnable fallbackEmailRunnable = new Runnable() {
        @Override
        public void run() {
            emailSender.setSubject(getString(R.string.accidente_email_subject));
            emailSender.setRecipients(prefs.getString("daa_aa_mail", null));
            emailSender.setBody(buildEmailBody());
            emailSender.retry();

            stopAlarm();
        }
    };

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);

        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // removeCallbacksAndMessages(null) clears the fallback email, the alarm loop and pending
        // retries. Leaving the screen before the delay therefore sends no email.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        restoreVolume();
        stopAlarm();
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onFailure(MailRequest request) {
        // Retries 2 s after each failure, with no limit, until the send succeeds or onStop clears
        // the handler.
        handler.postDelayed(retryEmailRunnable, 2000);
    }

    @Override
    public void onSuccess(MailRequest request) {
        // Code 1 makes onItemClick finish the activity.
        showAlertButton(getString(R.string.alerta_accidente_avisado), getString(R.string.dialog_accept), 1);
    }
}
