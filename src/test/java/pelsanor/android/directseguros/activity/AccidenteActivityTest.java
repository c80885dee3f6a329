/*
 * Exercises accident detection: the form AccidenteActivity, the SpeedService it binds to, and the
 * alarm screen NotificacionAccidenteActivity that a shock opens. Each test starts from the phone
 * set up in phone(), fills and switches on the form through its views, and feeds accelerometer and
 * GPS events through Robolectric shadows. The one-minute mail is reached by advancing the main
 * looper's clock, and mails are read from MailStandIn, counted beforehand so earlier ones are
 * ignored. Sounds are followed through the ShadowMediaPlayer of each player the app creates.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.service.SpeedService;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.Constants;
import stubs.servers.MailStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccidenteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * The create listener set in phone() adds each new media player here in creation order, so
     * index 0 is the first sound and the last index the latest.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
    /**
     * Built in phone(); the form reaches this same object through bindService, so assertions on it
     * see the state the form changed.
     */
    private SpeedService service;

    /** The phone: an accelerometer, GPS on and allowed, the service Android creates on binding, a second-long sound. */
    @Before
    public void phone() {
        // Mails the app sends are read back through MailStandIn.mails().
        MailStandIn.start();
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(SpeedService.class).create().get();
        // Binding to SpeedService hands back this service's binder instead of creating another
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedService.class), service.onBind(null));
        // Every media source reports a duration of 1000 ms and no preparation delay, so a sound
        // ends a second after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // Sets the stored policy to null, so no policy reaches the form from storage.
        AppUtil.getStorage(app).putString("daa_poliza", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create, start, resume and visible; the idle then runs what the form posted to
     * the main thread.
     */
    private static AccidenteActivity open() {
        AccidenteActivity form = Robolectric.buildActivity(AccidenteActivity.class).setup().get();
        idle();
        return form;
    }

    /**
     * The eight fields are name, surnames, phone, mail, id number, contact name, contact mail and
     * contact phone; only the phone and contact mail are parameters, so tests can pass bad values
     * for just those two.
     */
    private static void fill(Activity form, String phone, String contactMail) {
        int[] ids = {R.id.nombre, R.id.apellidos, R.id.telefono, R.id.email, R.id.dni, R.id.aa_nombre, R.id.aa_mail, R.id.aa_telefono};
        String[] values = {"Luis", "Pérez Gil", phone, "luis@correo.es", "12345678Z", "Ana", contactMail, "+34611222333"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        EditText policy = form.findViewById(R.id.poliza);
        // The policy is typed only while its field is visible; with an insured vehicle stored the
        // field is hidden and the policy comes from the chosen vehicle.
        if (policy.getVisibility() == View.VISIBLE) policy.setText("P-778899");
    }

    /** Accepts both terms and switches detection on. */
    private static void switchOn(Activity form) {
        form.findViewById(R.id.privacidad).performClick();
        form.findViewById(R.id.servicio).performClick();
        form.findViewById(R.id.toggle).performClick();
        // The idle runs the work the toggle click posted, such as an alert or the binding.
        idle();
    }

    /**
     * A field counts as marked when its background is a plain ColorDrawable, which these tests
     * take as the yellow highlight of a refused field.
     */
    private static boolean yellow(Activity form, int id) {
        return form.findViewById(id).getBackground() instanceof ColorDrawable;
    }

    /**
     * Returns the text of R.id.message in the first visible fragment that has one, or null when no
     * such alert is shown.
     */
    private static String alert(FragmentActivity screen) {
        idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.message) != null && fragment.isVisible()) {
                return ((TextView) fragment.getView().findViewById(R.id.message)).getText().toString();
            }
        }
        return null;
    }

    /**
     * First a reading at rest (9.8 on z, about 1 g), then one of magnitude sqrt(30² + 20² + 25²) =
     * sqrt(1925) ≈ 43.9 m/s², which the tests expect the service to take as a shock.
     */
    private void shock() {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0f, 0.5f, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {30f, 20f, 25f}).build());
    }

    /**
     * The fix carries the current time, and the idle lets listeners on the main thread receive it.
     */
    private void position(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    @Test
    public void aShockOpensTheAlarmAndAfterAMinuteTheContactIsMailedThePosition() throws Exception {
        AccidenteActivity form = open();
        fill(form, "611000111", "ana@correo.es");
        switchOn(form);

        // A fully valid form starts sensing in the bound service, registers it as accelerometer
        // listener, hides the form, marks detection on and stores the contact mail.
        assertTrue(service.isSensing());
        assertTrue(shadowOf(sensors).hasListener(service));
        assertEquals(View.GONE, form.findViewById(R.id.form).getVisibility());
        assertTrue(Common.isServiceEnable(app, Constants.SERVICE_ACCIDENTE));
        assertEquals("ana@correo.es", AppUtil.getStorage(app).getString("daa_aa_mail", null));

        shock();
        // The alarm screen is started from the application, so its intent is read from the
        // application's shadow and not from the form's.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificacionAccidenteActivity.class.getName(), alarm.getComponent().getClassName());

        NotificacionAccidenteActivity screen = Robolectric.buildActivity(NotificacionAccidenteActivity.class, alarm).setup().get();
        idle();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The alarm is expected to raise the music stream to its maximum and play
        // R.raw.aviso_velocidad as the first sound.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.raw.aviso_velocidad, sounds.get(0).getSourceResId());
        assertTrue(sounds.get(0).isReallyPlaying());
        // The fix arrives after the alarm opens; its coordinates must appear in the mail body as
        // "Ubicación: 40.4168, -3.7038".
        position(40.4168, -3.7038);

        // Mails are counted first, so only mails sent after this point are checked.
        int before = MailStandIn.mails().size();
        // Advancing the clock 60 s reaches the end of the alarm's minute; the sending then runs
        // off the main thread, so waitFor keeps idling for up to 5 s until a mail arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        StartHelper.waitFor(() -> MailStandIn.mails().size() > before);

        MailStandIn.Mail mail = MailStandIn.mails().get(before);
        assertEquals("ana@correo.es", mail.to);
        assertEquals(app.getString(R.string.accidente_email_subject), mail.subject);
        assertTrue(mail.body, mail.body.contains("Luis Pérez Gil") && mail.body.contains("Ubicación: 40.4168, -3.7038"));
        // After the mail is sent the screen is expected to show R.string.alerta_accidente_avisado.
        StartHelper.waitFor(() -> app.getString(R.string.alerta_accidente_avisado).equals(alert(screen)));
        // Five more seconds let the latest 1000 ms sound run out, so it must no longer be playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(sounds.get(sounds.size() - 1).isReallyPlaying());
    }

    @Test
    public void stoppingTheAlarmAsksAndSendsNoMail() throws Exception {
        // Enables detection on the service directly, without the form.
        service.enableAccidente();
        shock();
        ActivityController<NotificacionAccidenteActivity> controller = Robolectric.buildActivity(
                NotificacionAccidenteActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        NotificacionAccidenteActivity screen = controller.get();
        idle();
        screen.findViewById(R.id.detener).performClick();
        // Stop first asks through an alert and leaves the screen open until the alert's positive
        // button is pressed.
        assertEquals(app.getString(R.string.alerta_accidente_desactivada), alert(screen));
        assertFalse(screen.isFinishing());

        // The alert is taken as the first fragment of the screen; its positive button finishes the
        // screen.
        screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.possitive).performClick();
        assertTrue(screen.isFinishing());
        // The screen is fully destroyed before time passes, so the mail check below also covers a
        // closed alarm screen.
        controller.pause().stop().destroy();

        int before = MailStandIn.mails().size();
        // 61 s is one second past the alarm's minute; the 200 ms sleep gives any sending off the
        // main thread time to reach MailStandIn before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(200);
        assertEquals(before, MailStandIn.mails().size());
        assertFalse(sounds.get(0).isReallyPlaying());
    }

    @Test
    public void theStopButtonEndsTheAlarmAndTheMailAtOnce() throws Exception {
        service.enableAccidente();
        shock();
        NotificacionAccidenteActivity screen = Robolectric.buildActivity(
                NotificacionAccidenteActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        screen.findViewById(R.id.detener).performClick();
        int before = MailStandIn.mails().size();
        // Pressing stop alone, without confirming, must already cancel the pending mail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(200);
        assertEquals(before, MailStandIn.mails().size());
        // Exactly one media player may exist, the alarm's, so stopping must not start another
        // sound.
        assertEquals(1, sounds.size());
    }

    @Test
    public void aRefusedFormLeavesDetectionMarkedOff() {
        // Every field is empty here, so the form is refused and detection must stay marked off.
        switchOn(open());
        assertFalse(Common.isServiceEnable(app, Constants.SERVICE_ACCIDENTE));
    }

    @Test
    public void theFormRefusesMissingAndBadFields() {
        AccidenteActivity form = open();
        switchOn(form);

        // Empty fields bring the required-fields alert, leave the toggle unchecked and mark at
        // least name, id number and policy.
        assertEquals(app.getString(R.string.accidente_campos_obligatorios), alert(form));
        assertFalse(((ToggleButton) form.findViewById(R.id.toggle)).isChecked());
        assertTrue(yellow(form, R.id.nombre) && yellow(form, R.id.dni) && yellow(form, R.id.poliza));
        assertFalse(service.isSensing());

        form = open();
        // A five-digit phone and a contact mail without "@" are the only bad values, so only those
        // fields are marked and the form stays visible.
        fill(form, "61100", "ana-correo.es");
        switchOn(form);

        assertTrue(yellow(form, R.id.telefono) && yellow(form, R.id.aa_mail));
        assertFalse(yellow(form, R.id.nombre) || yellow(form, R.id.aa_telefono));
        assertFalse(service.isSensing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.form).getVisibility());
    }

    @Test
    public void thePolicyIsTakenFromAnInsuredVehicle() {
        // With a vehicle stored that has setAseguradoDirect(true) and a policy, the form hides its
        // own policy field.
        Vehicle car = new Vehicle();
        car.setVendor("Seat");
        car.setModel("Ibiza");
        car.setRegistration("1234BCD");
        car.setType(R.drawable.ic_launcher);
        car.setAseguradoDirect(true);
        car.setPolicy("P-445566");
        DAOFactory.instance.getDAOVehicles(app).insert(car);

        AccidenteActivity form = open();
        assertEquals(View.GONE, form.findViewById(R.id.poliza).getVisibility());
        fill(form, "611000111", "ana@correo.es");
        switchOn(form);
        // Until a vehicle is chosen, switching on is refused and the vehicle button is marked
        // instead.
        assertTrue(yellow(form, R.id.btn_select_vehicle));
        assertFalse(service.isSensing());

        form.findViewById(R.id.btn_select_vehicle).performClick();
        idle();
        // The vehicle list is the ListDialogFragment tagged "0"; clicking its first row chooses
        // the vehicle inserted above and closes the dialog, which the last assertion checks.
        ListView rows = ListDialogFragment.getLastInstace(form.getSupportFragmentManager(), "0").getView().findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        switchOn(form);

        assertTrue(service.isSensing());
        // Once detection is on, the chosen vehicle's policy is stored under daa_poliza.
        assertEquals("P-445566", AppUtil.getStorage(app).getString("daa_poliza", null));
        assertNull(ListDialogFragment.getLastInstace(form.getSupportFragmentManager(), "0"));
    }
}
