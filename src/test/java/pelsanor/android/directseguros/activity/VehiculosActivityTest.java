/*
 * Walks the vehicle screens as a user would. It adds vehicles through the add form, lists and
 * edits them, adds a revision from the detail screen, and deletes vehicles after a confirmation
 * dialog, including across a recreation of the list screen. It also checks the form rules that
 * refuse empty fields or a past revision date. Most screens after the first are built by next()
 * from the intent the previous screen started, so their extras follow the app's navigation.
 * Storage is checked through DAOFactory.instance, and the tests expect getAll() to return null
 * rather than an empty list when nothing is stored.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.VehicleAdapter;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.model.Revisions;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AppUtil;
import stubs.servers.InbentaStandIn;

@RunWith(RobolectricTestRunner.class)
public class VehiculosActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void notAClient() {
        // Resets the client flag before each test; the contact part of the first test sets it to
        // true itself.
        AppUtil.getStorage(app).putBoolean("mis_datos_cliente", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen of the intent the previous screen started. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Also checks that the started intent targets the expected class, so a wrong navigation
        // fails here with a clear mismatch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idles first so that fragments added by a click are committed, then returns the first
     * fragment of that class, or null if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** Fills the add form, picks the fuel at that position of the list dialog and saves. */
    private static void fillAndSave(AltaVehiculoActivity form, String registration, int fuel) {
        type(form, R.id.vendor, "Seat");
        type(form, R.id.model, "Ibiza");
        type(form, R.id.registration, registration);
        type(form, R.id.color, "Rojo");
        type(form, R.id.year, "2015");
        type(form, R.id.consumption, "5.5");
        form.findViewById(R.id.fuel).performClick();
        // The list dialog is looked up by class once the click has opened it.
        ListView fuels = fragment(form, ListDialogFragment.class).getView().findViewById(R.id.list);
        fuels.performItemClick(null, fuel, 0);
        // Privacy is accepted just before saving; the add-form test shows the save button starts
        // disabled.
        form.findViewById(R.id.privacidad).performClick();
        form.findViewById(R.id.save).performClick();
    }

    /** Adds a vehicle from the list screen, as a user does. */
    private static void addVehicle(VehiculosActivity list, String registration) {
        list.findViewById(R.id.vehiculo_add).performClick();
        AltaVehiculoActivity form = next(list, AltaVehiculoActivity.class).get();
        fillAndSave(form, registration, 1);
        // A successful save finishes the form with RESULT_OK.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aVehicleIsAddedListedEditedAndOfferedInTheContactForm() throws Exception {
        ActivityController<VehiculosActivity> listController = Robolectric.buildActivity(VehiculosActivity.class).setup();
        VehiculosActivity list = listController.get();
        addVehicle(list, "1234ABC");
        // The pause and resume come before the list is read, and the list then holds the vehicle
        // saved by the form.
        listController.pause().resume();
        ListView rows = list.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);
        DetalleVehiculoActivity detail = next(list, DetalleVehiculoActivity.class).get();
        assertEquals("1234ABC", text(detail, R.id.registration));
        // Fuel position 1 with consumption "5.5" is shown as "Gasolina, 5.5 l/100 km".
        assertEquals("Gasolina, 5.5 l/100 km", text(detail, R.id.fuel));

        detail.findViewById(R.id.edit).performClick();
        // The edit form is started for a result, so the same intent is handed back to the detail
        // with RESULT_OK once the form has saved.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        AltaVehiculoActivity form = Robolectric.buildActivity(AltaVehiculoActivity.class, edit).setup().get();
        assertEquals("Seat", ((EditText) form.findViewById(R.id.vendor)).getText().toString());
        // Only the model changes; the other fields keep the values the form loaded.
        type(form, R.id.model, "León");
        form.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
        // The edit replaced the stored row: same vehicle, new model, the fuel kept.
        assertEquals("Seat León", text(detail, R.id.vendor_model));
        assertEquals("Gasolina, 5.5 l/100 km", text(detail, R.id.fuel));
        // The count is read from storage, not from the screen, so a duplicate row would show here.
        assertEquals(1, DAOFactory.instance.getDAOVehicles(app).getAll().size());

        // The user now counts as a client before the contact form opens; that form's saved-client
        // adapter is checked below.
        AppUtil.getStorage(app).putBoolean("mis_datos_cliente", true);
        // The contact form asks the Inbenta service for a token as it opens.
        InbentaStandIn.start();
        ActivityNavigator.launch(list, ActivityNavigator.Destination.contacto, false, null, false);
        ContactaActivity contact = next(list, ContactaActivity.class).get();
        // savedClientAdapter is private and is read by reflection, so renaming that field breaks
        // this test.
        Field field = ContactaActivity.class.getDeclaredField("savedClientAdapter");
        field.setAccessible(true);
        VehicleAdapter vehicles = (VehicleAdapter) field.get(contact);
        assertEquals(1, vehicles.getCount());
        // The contact form sees the edited model, not the original "Ibiza".
        assertEquals("León", ((Vehicle) vehicles.getItem(0)).getModel());
    }

    @Test
    public void aDeleteConfirmedAfterTheScreenTurnsRemovesTheVehicle() {
        ActivityController<VehiculosActivity> controller = Robolectric.buildActivity(VehiculosActivity.class).setup();
        addVehicle(controller.get(), "1234ABC");
        controller.pause().resume();
        ListView rows = controller.get().findViewById(R.id.list);
        // The row's delete button only opens a confirmation dialog, which idle then commits.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
        idle();

        // Recreating the activity, as on a rotation, must keep the pending confirmation; its
        // positive button on the new instance carries out the delete.
        controller.recreate();
        fragment(controller.get(), AlertDialogFragment.class).getView().findViewById(R.id.possitive).performClick();
        assertNull(DAOFactory.instance.getDAOVehicles(app).getAll());
    }

    @Test
    public void theAddFormRefusesEmptyFieldsAndAPastRevision() {
        AltaVehiculoActivity form = Robolectric.buildActivity(AltaVehiculoActivity.class).setup().get();
        // The save button starts disabled until privacy is accepted.
        assertFalse(form.findViewById(R.id.save).isEnabled());
        form.findViewById(R.id.privacidad).performClick();
        type(form, R.id.vendor, "Seat");
        // With only the vendor typed, the save is refused: the form stays open and nothing is
        // stored.
        form.findViewById(R.id.save).performClick();
        assertFalse(form.isFinishing());
        assertNull(DAOFactory.instance.getDAOVehicles(app).getAll());
        // Each missing required field gets a yellow background, while a filled field keeps its own
        // background.
        int yellow = app.getColor(R.color.yellow);
        assertEquals(yellow, ((ColorDrawable) form.findViewById(R.id.model).getBackground()).getColor());
        assertEquals(yellow, ((ColorDrawable) form.findViewById(R.id.fuel).getBackground()).getColor());
        assertFalse(form.findViewById(R.id.vendor).getBackground() instanceof ColorDrawable);

        // The revision form is opened directly, with vehicle id 1 as its extra.
        AltaRevisionsActivity revision = Robolectric.buildActivity(AltaRevisionsActivity.class,
                new Intent(app, AltaRevisionsActivity.class).putExtra("extra_vehicle", 1)).setup().get();
        revision.findViewById(R.id.save).performClick();
        // Saving an empty form shows the fill-in-fields message.
        assertEquals(app.getString(R.string.eventos_rellene_campos), alert(revision));
        type(revision, R.id.name, "ITV");
        // 1 June of last year is always in the past, so the date rule is what refuses this save.
        pickDate(revision, Calendar.getInstance().get(Calendar.YEAR) - 1);
        ((android.widget.CheckBox) revision.findViewById(R.id.all_day)).setChecked(true);
        revision.findViewById(R.id.save).performClick();
        // The past-date message is shown, the form stays open and no revision is stored.
        assertEquals(app.getString(R.string.eventos_before), alert(revision));
        assertFalse(revision.isFinishing());
        assertNull(DAOFactory.instance.getDAORevisions(app).getAll());
    }

    /** Picks 1 June of that year in the screen's date picker. */
    private static void pickDate(AltaRevisionsActivity revision, int year) {
        revision.findViewById(R.id.set_date).performClick();
        idle();
        // The latest dialog shown is expected to be the platform date picker.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, Calendar.JUNE, 1);
        // Pressing the positive button hands the picked date to the screen, as a user's
        // confirmation would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String alert(FragmentActivity a) {
        AlertDialogFragment alert = fragment(a, AlertDialogFragment.class);
        // Returns null when there is no alert fragment or its view does not exist yet.
        return alert == null || alert.getView() == null ? null : ((TextView) alert.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aRevisionAddedShowsInTheDetailAndGoesWithItsVehicle() {
        VehiculosActivity list = Robolectric.buildActivity(VehiculosActivity.class).setup().get();
        addVehicle(list, "1234ABC");
        addVehicle(list, "5678DEF");
        // The first vehicle matching 1234ABC is passed to the detail screen as an extra.
        Vehicle vehicle = DAOFactory.instance.getDAOVehicles(app).get("1234ABC").get(0);
        ActivityController<DetalleVehiculoActivity> detailController = Robolectric.buildActivity(DetalleVehiculoActivity.class,
                new Intent(app, DetalleVehiculoActivity.class).putExtra("extra_vehicle", vehicle)).setup();
        DetalleVehiculoActivity detail = detailController.get();

        detail.findViewById(R.id.revisions_add).performClick();
        AltaRevisionsActivity revision = next(detail, AltaRevisionsActivity.class).get();
        type(revision, R.id.name, "ITV");
        // 1 June of next year keeps the revision in the future.
        pickDate(revision, Calendar.getInstance().get(Calendar.YEAR) + 1);
        revision.findViewById(R.id.set_hour).performClick();
        idle();
        android.app.TimePickerDialog clock = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // Half past nine is stored as "09:30".
        clock.updateTime(9, 30);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        revision.findViewById(R.id.save).performClick();
        assertTrue(revision.isFinishing());

        // After the pause and resume, the detail list holds the revision the form saved.
        detailController.pause().resume();
        ListView rows = detail.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        Revisions stored = (Revisions) rows.getAdapter().getItem(0);
        assertEquals("ITV", stored.getEvent());
        assertEquals("09:30", stored.getHour());
        // The revision is tied to the chosen vehicle by its id.
        assertEquals(vehicle.getId(), stored.getVehicleId());

        // Deleting the vehicle from the list, after the confirmation, takes its revisions too.
        ActivityController<VehiculosActivity> again = Robolectric.buildActivity(VehiculosActivity.class).setup();
        ListView vehicles = again.get().findViewById(R.id.list);
        // Position 0 is 1234ABC, as the remaining 5678DEF vehicle confirms below.
        vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.delete).performClick();
        AlertDialogFragment confirm = fragment(again.get(), AlertDialogFragment.class);
        confirm.getView().findViewById(R.id.possitive).performClick();
        List<Vehicle> left = DAOFactory.instance.getDAOVehicles(app).getAll();
        assertEquals(1, left.size());
        assertEquals("5678DEF", left.get(0).getRegistration());
        assertEquals(1, vehicles.getAdapter().getCount());
        // The deleted vehicle's only revision went with it, leaving no revisions stored.
        assertNull(DAOFactory.instance.getDAORevisions(app).getAll());
    }
}
