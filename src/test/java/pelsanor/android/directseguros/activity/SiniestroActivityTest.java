/*
 * Drives the claim report screen for a user who is not a stored client. The user opens the screen
 * through the flow controller, fills every field, picks a date and a claim type through their
 * dialogs, accepts privacy, takes or cancels a photo, and presses send. A complete form with a
 * photo starts a chooser that wraps a multi-attachment mail; the test checks its recipient,
 * subject, body lines and single attached file. A blank field or a short phone number leaves
 * nothing started. A small content provider registered under the media store authority answers
 * scanFile calls, so an attached file can be mapped back to a content URI.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.dialog.DatePickerFragment;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.util.Common;

@RunWith(RobolectricTestRunner.class)
public class SiniestroActivityTest {

    /**
     * Runs the main looper's pending tasks, such as dialog fragment transactions, before the next
     * step reads their result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone's media store, which Android asks (MediaStore.scanFile) for a content URI of each file URI that an
     * app targeting SDK 29 or lower hands to another app: one URI a file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Paths seen so far, kept in order of first call; a path's index plus one becomes the
         * number in its URI.
         */
        private final List<String> files = new ArrayList<>();

        /**
         * Answers every method name the same way: it records the path once and returns a content
         * URI numbered by that path's first position. For example, a first call with "/a" gives
         * .../file/1, a new path "/b" gives .../file/2, and "/a" again gives .../file/1, so within
         * one provider instance a path keeps its URI.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            if (!files.contains(path)) {
                files.add(path);
            }
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (files.indexOf(path) + 1)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A user not stored as a client: the policy and registration are typed. */
    private static SiniestroActivity open() {
        // A new provider is registered on every open, so URI numbering starts at 1 in each test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Common.getStorage(RuntimeEnvironment.getApplication()).putBoolean("mis_datos_cliente", false);
        // The name stored here is the one the photo test expects to find already in the name
        // field.
        Common.getStorage(RuntimeEnvironment.getApplication()).putString("mis_datos_nombre", "Luis");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The screen is built from the intent the flow controller started on the caller, so it
        // gets the extras the app would pass.
        FlowController.startActivity(caller, FlowController.Activities.siniestro_step2, false, null, true);
        SiniestroActivity screen = Robolectric.buildActivity(SiniestroActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Lets tasks the screen posted during setup run before the test reads or fills its fields.
        idle();
        return screen;
    }

    private static void fill(SiniestroActivity screen) {
        // ids and values are parallel arrays: the value at index i goes into the field at index i,
        // so both must keep the same length and order.
        int[] ids = {R.id.apellidos, R.id.telefono, R.id.poliza, R.id.matricula, R.id.direccion, R.id.localidad,
                R.id.provincia, R.id.pais, R.id.descripcion};
        String[] values = {"Pérez Gil", "+34600111222", "P-778899", "1234ABC", "Gran Vía 1", "Madrid", "Madrid",
                "España", "Golpe por detrás en un semáforo"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        }
        screen.findViewById(R.id.fecha).performClick();
        idle();
        // The date dialog is found by its "datePicker" tag once idle has committed it. onDateSet
        // is called directly with 2024, March (Calendar's months count from zero) and 5, which the
        // mail body later shows as "05/03/2024".
        DatePickerFragment date = (DatePickerFragment) screen.getSupportFragmentManager().findFragmentByTag("datePicker");
        date.onDateSet(null, 2024, Calendar.MARCH, 5);
        date.dismiss();
        screen.findViewById(R.id.tipo).performClick();
        idle();
        // The claim-type list sits in the dialog tagged "0"; position 1 is the type the mail
        // subject later names "Lunas".
        ListView types = ListDialogFragment.getLastInstace(screen.getSupportFragmentManager(), "0").getView().findViewById(R.id.list);
        types.performItemClick(null, 1, 0);
        idle();
        // Privacy is accepted last, after every field holds a value.
        screen.findViewById(R.id.privacidad).performClick();
    }

    @Test
    public void aClaimIsSentWithAPhoto() {
        SiniestroActivity screen = open();
        assertEquals("Luis", ((EditText) screen.findViewById(R.id.nombre)).getText().toString());
        fill(screen);

        screen.findViewById(R.id.foto).performClick();
        // The camera is expected to be started for a result; its output URI is kept so it can be
        // compared with the mail's attachment.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Returns RESULT_OK with no data intent; the extra-photos view is then expected to be
        // visible.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otras_fotos).getVisibility());

        screen.findViewById(R.id.enviar).performClick();
        // The send button starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(screen.getString(R.string.mail_addr), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Parte de siniestro: Lunas", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Fecha: 05/03/2024\n") && body.contains("Matrícula: 1234ABC\n")
                && body.contains("Póliza: P-778899\n"));
        ArrayList<Uri> photos = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, photos.size());
        // The mail carries the file that the camera was given (through the media store).
        assertEquals(photo, MediaStore.scanFile(screen.getContentResolver(), new File(photos.get(0).getPath())));
    }

    @Test
    public void aMissingFieldIsRefusedAndACancelledPhotoDropped() {
        SiniestroActivity screen = open();
        fill(screen);
        ((EditText) screen.findViewById(R.id.localidad)).setText("");

        screen.findViewById(R.id.foto).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled capture. Clearing the started activities afterwards leaves the queue empty,
        // so the null check after send only sees what send itself starts.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_CANCELED, null);
        shadowOf(screen).clearNextStartedActivities();
        idle();
        // With the photo dropped, the extra-photos view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.otras_fotos).getVisibility());

        screen.findViewById(R.id.enviar).performClick();
        idle();
        // Nothing was started: the blank locality stops the mail before the chooser opens.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The blank field is marked with a plain colour background.
        assertTrue(screen.findViewById(R.id.localidad).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void aPhoneNumberTooShortIsRefused() {
        SiniestroActivity screen = open();
        fill(screen);
        ((EditText) screen.findViewById(R.id.telefono)).setText("60011");

        // "60011" has five digits and the rest of the form is valid, so the refusal comes from the
        // phone length alone.
        screen.findViewById(R.id.enviar).performClick();
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
