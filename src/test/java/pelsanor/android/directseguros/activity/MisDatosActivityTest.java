package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.arellomobile.android.push.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.util.Common;
import stubs.servers.AppServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MisDatosActivityTest {

    @Before
    public void server() {
        // Started before every test so the form's posts reach a server; posted(path) lists the
        // bodies that arrived there.
        AppServerStandIn.start();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened as the vehicles section opens it, through FlowController. */
    private static MisDatosActivity open() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // FlowController only records the start on the caller. The next line takes that intent, so
        // the screen receives the extras FlowController sets.
        FlowController.startActivity(caller, FlowController.Activities.mis_datos, false, null, true);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MisDatosActivity screen = Robolectric.buildActivity(MisDatosActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void fill(MisDatosActivity screen, String dni) {
        // Fields and values are paired by index, so both arrays must keep the same length and
        // order.
        int[] ids = {R.id.nombre, R.id.apellidos, R.id.email, R.id.telefono};
        String[] values = {"Luis", "Pérez Gil", "luis@correo.es", "+34600111222"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        }
        // Choosing si marks the user as a client, which the post carries as EsCliente 1.
        screen.findViewById(R.id.si).performClick();
        ((EditText) screen.findViewById(R.id.dni)).setText(dni);
        // Clicking privacidad is what makes the post carry AceptaPrivacidad 1.
        screen.findViewById(R.id.privacidad).performClick();
    }

    /**
     * Idles first so a just-posted alert is showing. It returns the message text of the first
     * visible fragment with a message view, or null when there is none.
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

    @Test
    public void myDataAreSentKeptAndTagged() throws InterruptedException {
        MisDatosActivity screen = open();
        assertEquals(screen.getString(R.string.mis_datos_login_facebook_upper), ((Button) screen.findViewById(R.id.facebook)).getText().toString());
        assertEquals(screen.getString(R.string.mis_datos_login_twitter_upper), ((Button) screen.findViewById(R.id.twitter)).getText().toString());
        // Counting earlier posts lets the test pick out its own post, even if other tests posted
        // to the same path.
        int before = AppServerStandIn.posted("/api/mis_datos").size();
        fill(screen, "12345678z");
        screen.findViewById(R.id.guardar).performClick();
        assertEquals("Tus datos se han guardado.", alert(screen));
        // The post arrives after the click returns, so the count is awaited before the body is
        // read.
        StartHelper.waitFor(() -> AppServerStandIn.posted("/api/mis_datos").size() > before);

        // Index before is the first post made after the click.
        Map<String, String> sent = AppServerStandIn.posted("/api/mis_datos").get(before);
        // The NIF is posted and stored as typed, in lower case, while the push tag checked below
        // is upper case.
        assertEquals("12345678z", sent.get("NIF"));
        assertEquals("Pérez Gil", sent.get("Apellidos"));
        assertEquals("1", sent.get("EsCliente"));
        assertEquals("1", sent.get("AceptaPrivacidad"));
        assertEquals("12345678Z", PushManager.getSentTags().get("user"));
        assertEquals("luis@correo.es", Common.getStorage(screen).getString("mis_datos_email", null));
        assertEquals("12345678z", Common.getStorage(screen).getString("mis_datos_dni", null));

        // The contact form reads them back; this screen fills itself from them when opened again.
        MisDatosActivity again = open();
        assertEquals("+34600111222", ((EditText) again.findViewById(R.id.telefono)).getText().toString());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.si)).isChecked());
    }

    @Test
    public void aClientWithoutNifOrABadPhoneIsRefused() {
        // The stored NIF is removed first, so the null check at the end shows the refusal wrote
        // none.
        Common.getStorage(RuntimeEnvironment.getApplication()).remove("mis_datos_dni");
        MisDatosActivity screen = open();
        int before = AppServerStandIn.posted("/api/mis_datos").size();
        fill(screen, "");
        ((EditText) screen.findViewById(R.id.telefono)).setText("600 111 222");
        screen.findViewById(R.id.guardar).performClick();

        assertEquals(screen.getString(R.string.mis_datos_alert_campos), alert(screen));
        // Each refused field gets a ColorDrawable background, which is how the test sees it
        // marked.
        assertTrue(screen.findViewById(R.id.dni).getBackground() instanceof ColorDrawable);
        assertTrue(screen.findViewById(R.id.telefono).getBackground() instanceof ColorDrawable);
        // An unchanged count shows nothing was posted.
        assertEquals(before, AppServerStandIn.posted("/api/mis_datos").size());
        assertEquals(null, Common.getStorage(screen).getString("mis_datos_dni", null));
    }
}
