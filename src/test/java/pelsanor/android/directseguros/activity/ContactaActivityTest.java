/*
 * Tests the contact form: it opens from the About screen, is prefilled from stored mis_datos_*
 * values, and obtains an Inbenta token before use. Choosing a motive asks Inbenta for matching
 * questions shown in ContactQuestionsDialog. The privacy policy must be accepted before send is
 * enabled. Each field check blocks sending with an alert, paints the bad field yellow and pushes
 * its own message to the Tag Manager data layer. Web answers arrive on other threads, so await
 * idles the main looper in a sleep loop until a condition holds.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tagmanager.TagManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.dialog2.ContactQuestionsDialog;
import pelsanor.android.directseguros.dialog2.MotivoDialog;
import pelsanor.android.directseguros.fragments.PolicyDialogFragment;
import pelsanor.android.directseguros.util.AppUtil;
import stubs.servers.InbentaStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactaActivityTest {

    /**
     * The test application, shared by storage, string and colour lookups and the TagManager data
     * layer.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A user whose data the app keeps (mis_datos_*), and the Inbenta stand-in. */
    @Before
    public void user() {
        // The stored values are written before any screen opens, so the form reads them when it is
        // created.
        InbentaStandIn.start();
        AppUtil.getStorage(app).putBoolean("mis_datos_cliente", false);
        AppUtil.getStorage(app).putString("mis_datos_nombre", "Ana López");
        AppUtil.getStorage(app).putString("mis_datos_tlf", "612345678");
        AppUtil.getStorage(app).putString("mis_datos_email", "ana@mail.example");
        AppUtil.getStorage(app).putString("mis_datos_dni", "12345678Z");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds: the web calls answer on other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idling plus a 25 ms sleep, about five seconds. The final assert
        // fails the test if the condition never holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** The Inbenta token the screen holds. */
    private static Object token(ContactaActivity contact) {
        // accessToken is a private ObservableField, read through reflection. Any reflective
        // failure becomes an AssertionError, so a renamed field fails the test clearly.
        try {
            Field field = ContactaActivity.class.getDeclaredField("accessToken");
            field.setAccessible(true);
            return ((androidx.databinding.ObservableField<?>) field.get(contact)).get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the contact form from the About screen, as the app does, once its token came. */
    private static ContactaActivity open() throws InterruptedException {
        AcercaActivity about = Robolectric.buildActivity(AcercaActivity.class).setup().get();
        about.findViewById(R.id.btn_contacto).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        ContactaActivity contact = Robolectric.buildActivity(ContactaActivity.class, intent).setup().get();
        // The form is usable only once its token has arrived, so open waits for a non-null token.
        await(() -> token(contact) != null);
        return contact;
    }

    /** Picks the motive in that row of MotivoDialog, or the sub-motive of that row. */
    private static void choose(ContactaActivity contact, int row, Integer sub) {
        contact.findViewById(R.id.razon_consulta).performClick();
        // Rows are taken by child index, so the row must already be laid out in the RecyclerView.
        RecyclerView rows = fragment(contact, MotivoDialog.class).getView().findViewById(R.id.recycler);
        View motive = rows.getChildAt(row);
        motive.performClick();
        // When sub is given, the sub-motive is the child at that index inside the row's R.id.info
        // group, clicked after the row expands.
        if (sub != null) {
            ((ViewGroup) motive.findViewById(R.id.info)).getChildAt(sub).performClick();
        }
        idle();
    }

    /** The titles of the questions the suggestions dialog shows. */
    private static String titles(ContactaActivity contact) throws InterruptedException {
        // The dialog appears only after the Inbenta answer arrives, so the test waits for it
        // before reading rows.
        await(() -> fragment(contact, ContactQuestionsDialog.class) != null);
        ContactQuestionsDialog dialog = fragment(contact, ContactQuestionsDialog.class);
        RecyclerView rows = dialog.getView().findViewById(R.id.recycler);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each title is followed by a newline, so the expected strings end with one.
            titles.append(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText()).append('\n');
        }
        // Dismissing the dialog lets a later motive choice show a fresh dialog, and lets
        // fragment() find the next one.
        dialog.dismiss();
        idle();
        return titles.toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Ticks the privacy box and answers the policy dialog once its page has loaded. */
    private static void privacy(ContactaActivity contact, boolean accept) {
        contact.findViewById(R.id.privacidad).performClick();
        PolicyDialogFragment policy = fragment(contact, PolicyDialogFragment.class);
        // Ticking the box only opens the policy; the box stays unchecked until the policy is
        // accepted.
        assertFalse(((CheckBox) contact.findViewById(R.id.privacidad)).isChecked());
        WebView page = policy.getView().findViewById(R.id.webview);
        // The page-finished callback is invoked directly on the dialog's WebViewClient, so the
        // dialog treats its page as loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        policy.getView().findViewById(accept ? R.id.aceptar : R.id.closeButton).performClick();
        idle();
    }

    /** Presses send as a user can (only while the button is enabled); the intent the chooser wraps. */
    private static Intent send(ContactaActivity contact) {
        // Robolectric's checkedPerformClick throws when the view is not shown or not enabled, so a
        // disabled button fails the test instead of being clicked silently.
        shadowOf((View) contact.findViewById(R.id.enviar)).checkedPerformClick();
        idle();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        // Null means the form refused to send. Otherwise the e-mail intent is unwrapped from the
        // chooser's EXTRA_INTENT.
        if (chooser == null) return null;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aChosenMotiveShowsTheMatchingQuestions() throws Exception {
        ContactaActivity contact = open();
        assertEquals("Ana López", ((TextView) contact.findViewById(R.id.nombre)).getText().toString());
        assertEquals("612345678", ((TextView) contact.findViewById(R.id.telefono)).getText().toString());
        // The expected values are those stored in user(), read from the views with these ids.
        assertEquals("ana@mail.example", ((TextView) contact.findViewById(R.id.dni)).getText().toString());
        assertEquals("12345678Z", ((TextView) contact.findViewById(R.id.poliza_nif)).getText().toString());

        // Siniestros > Estado de mi siniestro: the entries holding most of its words come first.
        choose(contact, 0, 1);
        assertEquals("Estado de mi siniestro", ((TextView) contact.findViewById(R.id.razon_consulta)).getText());
        // The two questions come back in this order for "Estado de mi siniestro".
        assertEquals("¿Dónde consulto el estado de mi siniestro?\n¿Cómo doy un parte de accidente?\n", titles(contact));
    }

    @Test
    public void aRejectedTokenIsRenewedForTheNextSearch() throws Exception {
        ContactaActivity contact = open();
        Field field = ContactaActivity.class.getDeclaredField("accessToken");
        field.setAccessible(true);
        ((androidx.databinding.ObservableField<String>) field.get(contact)).set("expired");

        choose(contact, 2, null);
        // The failed search fetches a new token and shows no questions; the second choice of the
        // same motive then finds one.
        await(() -> !"expired".equals(token(contact)));
        assertNull(fragment(contact, ContactQuestionsDialog.class));
        choose(contact, 2, null);
        assertEquals("¿Cuándo se cobran los recibos?\n", titles(contact));
    }

    @Test
    public void aValidFormSendsTheEmailToTheVehiclesAddress() throws Exception {
        ContactaActivity contact = open();
        // Send stays disabled until the privacy policy has been accepted.
        assertFalse(contact.findViewById(R.id.enviar).isEnabled());
        privacy(contact, true);
        assertTrue(((CheckBox) contact.findViewById(R.id.privacidad)).isChecked());
        choose(contact, 2, null);
        titles(contact);
        type(contact, R.id.matricula, "1234BCD");
        type(contact, R.id.mensaje, "¿Puedo pagar en cuatro plazos?");

        Intent email = send(contact);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // The motive of row 2 sets the subject, the recipient and the motive line of the body.
        assertEquals("Consulta app: recibos", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"recibos@insurer.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Motivo de la consulta: RECIBOS Y PAGOS\nNombre: Ana López\nTeléfono: 612345678\n"
                + "NIF: 12345678Z\nMatrícula: 1234BCD\nMensaje: ¿Puedo pagar en cuatro plazos?\n",
                email.getStringExtra(Intent.EXTRA_TEXT));

        // Switching to the motorbike option changes only the recipient address.
        contact.findViewById(R.id.asistencia_moto).performClick();
        assertArrayEquals(new String[] {"recibos.moto@insurer.example"}, send(contact).getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void eachCheckRejectsItsBadInputWithItsMessage() throws Exception {
        ContactaActivity contact = open();
        // Closing the policy without accepting leaves the box unchecked and send disabled.
        privacy(contact, false);
        assertFalse(((CheckBox) contact.findViewById(R.id.privacidad)).isChecked());
        assertFalse(contact.findViewById(R.id.enviar).isEnabled());
        privacy(contact, true);
        type(contact, R.id.matricula, "1234BCD");
        type(contact, R.id.mensaje, "Hola");

        // With no motive chosen yet, sending is refused with the generic message; a null value
        // leaves the field as it is.
        assertRejected(contact, R.id.razon_consulta, null, "Todos los campos son obligatorios.");
        choose(contact, 3, null);
        titles(contact);
        // Each row holds the field, a bad value, the good value that restores it, and the expected
        // logged message. Restoring after each case keeps exactly one field wrong at a time.
        Object[][] cases = {
                {R.id.nombre, "Ana 2", "Ana López", "Todos los campos son obligatorios."},
                {R.id.telefono, "512345678", "612345678", "Por favor, introduzca un teléfono válido"},
                {R.id.telefono, "61234", "612345678", "Por favor, introduzca un teléfono válido"},
                {R.id.poliza_nif, "12345678A", "12345678Z", "Por favor, introduzca un NIF válido"},
                {R.id.matricula, "12ABC", "1234BCD", "Por favor, introduzca un formato de matrícula válido"},
                {R.id.mensaje, "", "Hola", "Todos los campos son obligatorios."},
        };
        for (Object[] bad : cases) {
            int id = (Integer) bad[0];
            assertRejected(contact, id, (String) bad[1], (String) bad[3]);
            type(contact, id, (String) bad[2]);
        }
        // With every field restored, the same form sends.
        assertNotNull(send(contact));
    }

    /** Sends with that bad value: no e-mail, the alert, the field marked and the code's message logged. */
    private void assertRejected(ContactaActivity contact, int id, String value, String message) {
        if (value != null) type(contact, id, value);
        // Counting pushes first limits the check to those made by this send attempt.
        int before = TagManager.getInstance(app).getDataLayer().getPushes().size();
        assertNull(send(contact));
        AlertDialogFragment alert = fragment(contact, AlertDialogFragment.class);
        // The alert always shows the generic required-fields text; the specific message appears
        // only in the data layer's event_label.
        assertEquals(app.getString(R.string.contacta_campos_obligatorios),
                ((TextView) alert.getView().findViewById(R.id.message)).getText().toString());
        alert.getView().findViewById(R.id.possitive).performClick();
        idle();
        // After the alert is dismissed, the offending field's background is yellow.
        assertEquals(app.getColor(R.color.yellow), ((ColorDrawable) contact.findViewById(id).getBackground()).getColor());
        List<Map<String, Object>> pushes = TagManager.getInstance(app).getDataLayer().getPushes();
        List<Map<String, Object>> sent = pushes.subList(before, pushes.size());
        assertTrue(value + " " + sent, sent.stream().anyMatch(p -> message.equals(p.get("event_label"))));
    }
}
