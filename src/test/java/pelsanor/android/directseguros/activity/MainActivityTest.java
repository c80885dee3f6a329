/*
 * Drives MainActivity through MainScreen's helpers. It covers drawer navigation and the checked
 * menu row, the quote-calculator pages, and the back key over web history and the exit question.
 * It also covers the dialogs raised on launch: the rating request after repeated use, the push
 * opt-in, and the tow-request confirmation. Each test writes the preferences the launch reads,
 * either directly or through open(), and then goes through the splash so the main screen gets the
 * intent the splash makes. Dialogs are found by scanning fragment managers for a DialogFragment
 * whose dialog is showing.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelsanor.android.directseguros.activity.MainScreen.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.CachedPreferences;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog2.RateDialogFragment;
import pelsanor.android.directseguros.fragments.*;
import pelsanor.android.directseguros.model.MenuClass;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.view.CheckedLinearLayout;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachMenuItemShowsItsSectionAndIsMarked() {
        MainActivity main = open();
        // Each row holds a menu id, the fragment class that menu must put in R.id.content, and the
        // expected toolbar title. For Home the title is null, meaning the title view is not
        // visible.
        Object[][] sections = {
                {R.id.menu_utilidades, UtilitiesFragment.class, "Utilidades"},
                {R.id.menu_regalo, GiftRedeemFragment.class, "Canje de Regalos"},
                {R.id.menu_tel, PhoneFragment.class, "Teléfonos útiles"},
                {R.id.menu_parte, AccidentReportFragment.class, "Dar un parte"},
                {R.id.menu_direct, DirectFragment.class, "Direct"},
                {R.id.menu_ajustes, SettingsFragment.class, "Ajustes"},
                {R.id.menu_inicio, HomeFragment.class, null},
        };
        RecyclerView list = main.findViewById(R.id.menu_item_list);
        for (Object[] section : sections) {
            // menu() opens the drawer, taps the row whose MenuClass entry has this id, idles, and
            // returns the fragment now in R.id.content.
            assertEquals(section[1], menu(main, (Integer) section[0]).getClass());
            TextView title = main.findViewById(R.id.title);
            // A hidden title is mapped to null, so one assertion covers sections that show a title
            // and the one that hides it.
            assertEquals(section[2], title.getVisibility() == View.VISIBLE ? title.getText().toString() : null);
            // Only rows currently laid out as children are checked. getChildAdapterPosition maps
            // each child back to its MenuClass entry, because child index and adapter position
            // need not match.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int menuId = MenuClass.getMenuItems().get(list.getChildAdapterPosition(row)).getMenuId();
                // Only the tapped item's row may be checked, so a check left over from the
                // previous section fails here.
                assertEquals(menuId == (Integer) section[0], ((CheckedLinearLayout) row.findViewById(R.id.linear)).isChecked());
            }
        }
    }

    @Test
    public void theCalculatorButtonsOpenTheQuotePages() {
        MainActivity main = open();
        View drawer = main.findViewById(R.id.nav_view);
        // Tapping ahorra expands ahorra_options, where the car and motorbike buttons are.
        click(drawer, R.id.ahorra);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.ahorra_options).getVisibility());

        click(drawer, R.id.ahorra_coche);
        WebFragment page = (WebFragment) section(main);
        assertEquals(main.getString(R.string.url_ahorra_ya), page.webView.getUrl());
        assertEquals("Calcula tu seguro de coche", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // After a page is chosen, the ahorra entry is visible again in the drawer.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.ahorra).getVisibility());

        // The options are expanded again before moto is tapped.
        click(drawer, R.id.ahorra);
        click(drawer, R.id.ahorra_moto);
        assertEquals(main.getString(R.string.url_ahorra_ya_moto), ((WebFragment) section(main)).webView.getUrl());
        assertEquals("Calcula tu seguro de moto", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void backWalksThePageHistoryThenAsksBeforeLeaving() {
        MainActivity main = open();
        click(main.findViewById(R.id.nav_view), R.id.ahorra_coche);
        WebFragment page = (WebFragment) section(main);
        // The shadow WebView gets two history entries, the quote page and a second step, so the
        // first back press has a page to return to.
        shadowOf(page.webView).pushEntryToHistory(page.webView.getUrl());
        shadowOf(page.webView).pushEntryToHistory("https://www.insurer.example/seguro-coche/paso-2");

        // First back: the web view still has history, so it goes back to the quote URL and no exit
        // dialog appears.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.url_ahorra_ya), page.webView.getUrl());
        assertNull(dialog(main.getSupportFragmentManager()));

        // Second back: no history is left, so the exit question is shown.
        main.onBackPressed();
        idle();
        assertEquals("¿Quieres salir de la aplicación?", message(dialog(main.getSupportFragmentManager())));
        // The negative answer closes the question and keeps the activity running; the next back
        // press asks again.
        answer(main.getSupportFragmentManager(), R.id.negative);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle();
        answer(main.getSupportFragmentManager(), R.id.possitive);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTenthUseAsksForARatingAndRatingOpensTheStore() {
        CachedPreferences storage = AppUtil.getStorage(RuntimeEnvironment.getApplication());
        storage.putBoolean("PUSH_PERMISSION_ASKED", true);
        storage.putBoolean("app_was_rated", false);
        // With the counter at 8, the first launch shows no dialog and the second shows
        // RateDialogFragment. That second launch is what the test name calls the tenth use.
        storage.putInt("app_usage_count", 8);
        assertNull(dialog(launch().getSupportFragmentManager()));

        MainActivity main = launch();
        DialogFragment rate = dialog(main.getSupportFragmentManager());
        assertTrue(rate instanceof RateDialogFragment);
        // Rating takes two taps, the positive answer and then rate_app_button. The second tap
        // starts the store intent read from started(main).
        click(rate.getView(), R.id.possitive);
        click(rate.getView(), R.id.rate_app_button);
        assertEquals("market://details?id=pelsanor.android.directseguros", started(main).getDataString());
        // After rating, app_was_rated is true and app_usage_count is back to 0.
        assertTrue(storage.getBoolean("app_was_rated", false));
        assertEquals(0, storage.getInt("app_usage_count", -1));
    }

    @Test
    public void theRatingDialogOutlivesARotation() {
        AppUtil.getStorage(RuntimeEnvironment.getApplication()).putBoolean("PUSH_PERMISSION_ASKED", true);
        // A count of 10 makes this launch show the rating dialog.
        AppUtil.getStorage(RuntimeEnvironment.getApplication()).putInt("app_usage_count", 10);
        launch();
        // recreate() destroys and rebuilds the activity as a configuration change does. The dialog
        // must then be found in the fragment manager of the new instance, reached through
        // controller.get().
        controller.recreate();
        idle();
        assertTrue(dialog(controller.get().getSupportFragmentManager()) instanceof RateDialogFragment);
    }

    @Test
    public void thePushOptInIsAskedOnceAndSetsTheSubscription() {
        CachedPreferences storage = AppUtil.getStorage(RuntimeEnvironment.getApplication());
        storage.putBoolean("PUSH_PERMISSION_ASKED", false);
        storage.putInt("app_usage_count", 0);
        // The subscription starts on, so that turning it off can be observed.
        OneSignal.setSubscription(true);
        MainActivity main = launch();
        assertEquals(main.getString(R.string.push_notification_permission), message(dialog(main.getSupportFragmentManager())));
        // Refusing turns the push subscription off and closes the question.
        answer(main.getSupportFragmentManager(), R.id.negative);
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        assertNull(dialog(main.getSupportFragmentManager()));

        // A second launch shows no dialog, so the opt-in is asked only once.
        assertNull(dialog(launch().getSupportFragmentManager()));
    }

    @Test
    public void aSentTowRequestIsConfirmedThenTheRatingIsOffered() {
        AppUtil.getStorage(RuntimeEnvironment.getApplication()).putBoolean("PUSH_PERMISSION_ASKED", true);
        // The splash's start intent with asistenciaEnviada set to true opens the main screen with
        // the request-sent message.
        Intent intent = started(MainScreen.splash()).putExtra("asistenciaEnviada", true);
        // Built without visible(), unlike launch(), then idled so the posted dialog appears.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        assertEquals(main.getString(R.string.incidencia_enviada), message(dialog(main.getSupportFragmentManager())));

        // Confirming the sent-request message is followed straight away by the rating dialog.
        answer(main.getSupportFragmentManager(), R.id.possitive);
        assertTrue(dialog(main.getSupportFragmentManager()) instanceof RateDialogFragment);
    }
}
