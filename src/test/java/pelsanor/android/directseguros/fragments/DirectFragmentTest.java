/*
 * Robolectric tests for the Direct section of the main screen, driven through the shared
 * MainScreen helpers: each test opens MainActivity, switches to the section with menu, taps views
 * with click and reads the intent launched by the last tap with started. The first test checks
 * that the quote button opens a two-choice panel and that its car and motorbike options open their
 * quote pages. The second walks a table of links and checks each one's target activity, title
 * extra and URL extra.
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
public class DirectFragmentTest {

    @Test
    public void theQuoteButtonOffersCarAndMotorbikeQuotes() {
        MainActivity main = open();
        View direct = menu(main, R.id.menu_direct).getView();
        // Tapping the quote button hides the single button and shows the two-option panel, which
        // is why the car and motorbike options can only be tapped after this step.
        click(direct, R.id.tarificador_coche);
        assertEquals(View.GONE, direct.findViewById(R.id.direct_one_button).getVisibility());
        assertEquals(View.VISIBLE, direct.findViewById(R.id.direct_two_button).getVisibility());

        click(direct, R.id.tarificador_options_coche);
        Intent car = started(main);
        assertEquals(main.getString(R.string.url_calcular_seguro_coche_direct), car.getStringExtra("extra_url"));
        assertEquals("Calcula tu seguro de coche", car.getStringExtra("notification:title"));

        click(direct, R.id.tarificador_options_moto);
        Intent moto = started(main);
        assertEquals(main.getString(R.string.url_calcular_seguro_moto_direct), moto.getStringExtra("extra_url"));
        assertEquals("Calcula tu seguro de moto", moto.getStringExtra("notification:title"));
        assertEquals(WebActivity.class.getName(), moto.getComponent().getClassName());
    }

    @Test
    public void eachLinkOpensItsScreen() {
        MainActivity main = open();
        View direct = menu(main, R.id.menu_direct).getView();
        // Each row holds the view id, the expected activity, the expected title extra and the
        // expected URL prefix. The contact row has no title and no URL, so both extras are
        // expected to be null.
        Object[][] links = {
                {R.id.btn_contacto, ContactaActivity.class, null, null},
                {R.id.btn_chat, WebActivity.class, "Chatea con nosotros", "https://www.insurer.example/eServicing/contactWebForm"},
                {R.id.promociones, WebActivity.class, "Promociones", main.getString(R.string.url_promo)},
                {R.id.productos, WebActivity.class, "Productos", main.getString(R.string.url_productos)},
                {R.id.ayuda, WebActivity.class, "Ayuda", main.getString(R.string.url_ayuda_direct)},
                {R.id.blog, WebActivity.class, "Blog", main.getString(R.string.url_blog_direct)},
                {R.id.youtube, YoutubeActivity.class, "Vídeos", main.getString(R.string.url_youtube)},
        };
        for (Object[] link : links) {
            click(direct, (Integer) link[0]);
            Intent next = started(main);
            assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            assertEquals(link[2], next.getStringExtra("notification:title"));
            String url = next.getStringExtra("extra_url");
            // Only the first link[3].length() characters of the URL are compared, so a URL that
            // extends the expected address still passes. For the contact row both sides are null.
            assertEquals(link[3], url == null ? null : url.substring(0, ((String) link[3]).length()));
        }
    }
}
