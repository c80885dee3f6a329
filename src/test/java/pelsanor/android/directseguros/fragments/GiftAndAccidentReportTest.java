/*
 * Robolectric tests for the gift and accident-report sections of the main screen. The gift test
 * checks that the voucher and promotions buttons open their pages. The report tests check that the
 * four choice buttons behave as an accordion that shows one panel at a time. They also check that
 * the button inside each panel opens the client-area page, a Play Store listing, a call prompt
 * followed by the dialler, or the windscreen-repair screen.
 */
package pelsanor.android.directseguros.fragments;

import static org.junit.Assert.assertEquals;
import static pelsanor.android.directseguros.activity.MainScreen.*;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.*;

@RunWith(RobolectricTestRunner.class)
public class GiftAndAccidentReportTest {

    @Test
    public void theGiftLinksOpenTheirPages() {
        MainActivity main = open();
        View gift = menu(main, R.id.menu_regalo).getView();
        click(gift, R.id.boton_bono);
        assertEquals("https://m.giftportal.example", started(main).getStringExtra("extra_url"));
        click(gift, R.id.boton_promociones);
        Intent promos = started(main);
        assertEquals(WebActivity.class.getName(), promos.getComponent().getClassName());
        assertEquals(main.getString(R.string.url_promociones_regalos), promos.getStringExtra("extra_url"));
    }

    @Test
    public void eachAccidentChoiceShowsItsPanelOnly() {
        MainActivity main = open();
        View report = menu(main, R.id.menu_parte).getView();
        int[] buttons = {R.id.parte_boton_a, R.id.parte_boton_b, R.id.parte_boton_c, R.id.parte_boton_d};
        int[] panels = {R.id.contentExtraA, R.id.contentExtraB, R.id.contentExtraC, R.id.contentExtraD};
        // After tapping button n, panel n must be VISIBLE and the other three GONE. For example,
        // after tapping parte_boton_b only contentExtraB shows.
        for (int open = 0; open < buttons.length; open++) {
            click(report, buttons[open]);
            for (int i = 0; i < panels.length; i++) {
                assertEquals(i == open ? View.VISIBLE : View.GONE, report.findViewById(panels[i]).getVisibility());
            }
        }
        // Panel D is still open after the loop, so tapping its button again must close it instead
        // of leaving a panel always open.
        click(report, R.id.parte_boton_d);
        assertEquals(View.GONE, report.findViewById(R.id.contentExtraD).getVisibility());
    }

    @Test
    public void thePanelsOpenTheClientAreaTheStoreTheCallAndWindscreenRepair() {
        MainActivity main = open();
        View report = menu(main, R.id.menu_parte).getView();
        click(report, R.id.parte_boton_a_extra);
        Intent clientArea = started(main);
        assertEquals(WebActivity.class.getName(), clientArea.getComponent().getClassName());
        assertEquals(main.getString(R.string.url_area_cliente_parte), clientArea.getStringExtra("extra_url"));

        click(report, R.id.parte_boton_b_extra);
        // The Play Store link is carried as a market: URI in the intent data, not as a WebActivity
        // URL extra.
        assertEquals("market://details?id=es.tirea.declaracionidea&hl=es_419", started(main).getDataString());

        click(report, R.id.parte_boton_c_extra);
        // This call prompt is looked up on the activity's fragment manager, whereas the home and
        // phone sections show theirs on the fragment's child manager.
        assertEquals("¿Quieres llamar al\n902 400 800?", message(dialog(main.getSupportFragmentManager())));
        // Only the positive answer leads to the dial intent checked below.
        answer(main.getSupportFragmentManager(), R.id.possitive);
        Intent call = started(main);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("902 400 800", call.getData().getSchemeSpecificPart());

        click(report, R.id.parte_boton_d_extra);
        assertEquals(ReparacionLunasActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
