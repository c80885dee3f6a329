/*
 * Robolectric tests for the home section of the main screen. The favourites tests use the
 * favorites helper to write the stored list of favourite screen indices before or after opening
 * MainActivity, then check the popup, its buttons and whether the favourites button is shown. The
 * remaining tests check the assistance call prompt, the client-area page and the logout reminder
 * shown on return, and the roadside-help link that opens in the browser. Pausing and resuming
 * through controller, followed by idle, simulates leaving for another screen and coming back.
 */
package pelsanor.android.directseguros.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pelsanor.android.directseguros.activity.MainScreen.*;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.*;
import pelsanor.android.directseguros.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Replaces the stored favourites with the given screen indices. Called with no arguments, it
     * stores an empty list, and the home section then hides its favourites button.
     */
    private static void favorites(Integer... screens) {
        AppUtil.getStorage(RuntimeEnvironment.getApplication()).putSerializable("favorites", new ArrayList<>(Arrays.asList(screens)));
    }

    @Test
    public void theFavouritesPopupOpensEachStoredFavourite() {
        // Each row holds the stored index, the label of the popup button and the activity that
        // button opens. Index 4 is the blog, the only entry that opens WebActivity with a URL.
        Object[][] favourites = {
                {0, R.string.favoritos_parking, ParkOptionsActivity.class},
                {1, R.string.favoritos_alarma, AlarmaActivity.class},
                {2, R.string.favoritos_llegada, NotificationMessageActivity.class},
                {3, R.string.favoritos_velocidad, VelocidadActivity.class},
                {4, R.string.favoritos_blog, WebActivity.class},
        };
        favorites();
        MainActivity main = open();
        for (Object[] favourite : favourites) {
            // One favourite is stored per round, so the popup holds only that button. The stored
            // list is replaced before each tap on the favourites button.
            favorites((Integer) favourite[0]);
            click(menu(main, R.id.menu_inicio).getView(), R.id.favoritos);
            Button button = (Button) window(main, (Integer) favourite[1]);
            assertEquals(main.getString((Integer) favourite[1]), button.getText().toString());

            button.performClick();
            Intent next = started(main);
            assertEquals(((Class<?>) favourite[2]).getName(), next.getComponent().getClassName());
            // Tapping a popup entry also dismisses the popup, so its button can no longer be
            // found.
            assertNull(window(main, (Integer) favourite[1]));
            // Only the blog entry's intent carries a URL, so this check is skipped for the other
            // entries.
            if (next.hasExtra("extra_url")) assertEquals(main.getString(R.string.url_blog), next.getStringExtra("extra_url"));
        }

        // Emptying the list must hide the favourites button in the home section fetched again.
        favorites();
        assertEquals(View.GONE, menu(main, R.id.menu_inicio).getView().findViewById(R.id.favoritos).getVisibility());
    }

    @Test
    public void theAssistanceButtonAsksThenCallsCustomerService() {
        MainActivity main = open();
        HomeFragment home = (HomeFragment) section(main);
        click(home.getView(), R.id.asistencia);
        assertEquals(main.getString(R.string.inicio_llamada_atencion_cliente), message(dialog(home.getChildFragmentManager())));
        // Declining the prompt must start nothing, which started reports as null.
        answer(home.getChildFragmentManager(), R.id.negative);
        assertNull(started(main));

        click(home.getView(), R.id.asistencia);
        answer(home.getChildFragmentManager(), R.id.possitive);
        Intent call = started(main);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("902 400 800", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void theClientAreaOpensItsPageAndWarnsOnReturn() {
        MainActivity main = open();
        HomeFragment home = (HomeFragment) section(main);
        click(home.getView(), R.id.area_cliente);
        Intent page = started(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(main.getString(R.string.url_area_cliente_acceso), page.getStringExtra("extra_url"));
        assertEquals(main.getString(R.string.main_area_cliente), page.getStringExtra("notification:title"));

        // Pause then resume simulates returning from the client-area page. idle runs any pending
        // main-thread work before the reminder dialog is looked up.
        controller.pause().resume();
        idle();
        assertEquals("Si has iniciado sesión en el Área Cliente, recuerda que al salir se cerrará la sesión",
                message(dialog(home.getChildFragmentManager())));
    }

    @Test
    public void roadsideHelpOpensItsSiteInTheBrowser() {
        MainActivity main = open();
        click(section(main).getView(), R.id.asistencia_foot);
        Intent browser = started(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://roadside-help.example/", browser.getDataString());
    }

    @Test
    public void favouritesAddedOnAnotherScreenShowTheButtonOnReturn() {
        favorites();
        MainActivity main = open();
        // The list is filled only after the activity was created with none, so the button can only
        // appear if the section rereads the favourites on resume.
        favorites(0);
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, section(main).getView().findViewById(R.id.favoritos).getVisibility());
        // Resets the stored list to empty once the check is done.
        favorites();
    }
}
