/*
 * Robolectric tests of the web-backed screens. Each screen is reached from MainActivity through
 * menu or section clicks, made with helpers imported from MainScreen, or through
 * ActivityNavigator; start() then builds it from the intent that was recorded. The tests check the
 * URL each page loads and how back walks the WebView history before finishing the activity. They
 * also cover the confirmation before leaving the client area, how the WebViewClient and
 * DownloadListener handle dial links and downloads, and where the about screen's share buttons
 * lead.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelsanor.android.directseguros.activity.MainScreen.*;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.fragments.WebFragment;
import pelsanor.android.directseguros.navigation.ActivityNavigator;

/**
 * Unchecked warnings are silenced for the cast to a Class of BaseActivity in the help and savings
 * loop.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Fails first if the recorded intent targets another activity, so a wrong menu wiring shows up
     * as a class-name mismatch instead of a later cast error; it then builds, sets up and idles
     * the screen.
     */
    private static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static WebView page(WebActivity web) {
        // WebActivity keeps its WebFragment under the tag WEB, and the test reads the fragment's
        // webView field directly.
        return ((WebFragment) web.getSupportFragmentManager().findFragmentByTag("WEB")).webView;
    }

    /** The page history once the user followed a link from the first page. */
    private static void follow(WebView view, String first, String link) {
        // Two entries make the shadow history one step deep, so the first back press returns to
        // the first page and the second has nothing left to go back to and finishes the screen.
        shadowOf(view).pushEntryToHistory(first);
        shadowOf(view).pushEntryToHistory(link);
    }

    @Test
    public void aWebPageLoadsUnderItsTitleAndBackWalksItsHistory() {
        MainActivity main = open();
        click(menu(main, R.id.menu_direct).getView(), R.id.promociones);
        WebActivity web = start(WebActivity.class, started(main));
        assertEquals("Promociones", ((TextView) web.findViewById(R.id.title)).getText().toString());
        WebView view = page(web);
        assertEquals(main.getString(R.string.url_promo), view.getUrl());

        follow(view, view.getUrl(), "https://www.insurer.example/promociones/verano");
        web.onBackPressed();
        assertEquals(main.getString(R.string.url_promo), view.getUrl());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void leavingTheClientAreaAsksFirst() {
        MainActivity main = open();
        click(section(main).getView(), R.id.area_cliente);
        WebActivity web = start(WebActivity.class, started(main));

        web.findViewById(R.id.backBtn).performClick();
        idle();
        // The back button and system back both lead to this confirmation: negative keeps the page
        // open, and positive closes it.
        assertEquals("Si has iniciado sesión en el Área Cliente, recuerda que al salir se cerrará la sesión",
                message(dialog(web.getSupportFragmentManager())));
        answer(web.getSupportFragmentManager(), R.id.negative);
        assertFalse(web.isFinishing());

        web.onBackPressed();
        idle();
        answer(web.getSupportFragmentManager(), R.id.possitive);
        assertTrue(web.isFinishing());
    }

    @Test
    public void telLinksDialAndDownloadsAskForStorageThenOpenTheFile() {
        MainActivity main = open();
        click(menu(main, R.id.menu_direct).getView(), R.id.productos);
        WebActivity web = start(WebActivity.class, started(main));
        WebView view = page(web);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A true result means the client handled tel: itself by starting a dial intent with the
        // number; for an ordinary https link it returns false, so the WebView loads the page and
        // nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:900300100"));
        Intent call = started(web);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("900300100", call.getData().getSchemeSpecificPart());
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.insurer.example/condiciones"));
        assertNull(started(web));

        String pdf = "https://www.insurer.example/condiciones.pdf";
        shadowOf(view).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 100);
        // Without storage permission, the download only asks for it. Index 1 shows that more than
        // one permission is requested together, with write storage second, and Robolectric records
        // the request as an ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(web).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(web).getAction());

        // Once permission is granted, the same download shows the toast and starts an intent whose
        // data is the file's URL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(view).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 100);
        assertEquals("Descargando...", ShadowToast.getTextOfLatestToast());
        assertEquals(pdf, started(web).getDataString());
    }

    @Test
    public void theHelpAndSavingsPagesLoadTheirUrlAndBackWalksTheirHistory() {
        MainActivity main = open();
        // Each row holds the destination, the activity class it must open and the string resource
        // of the URL it must load.
        Object[][] pages = {
                {ActivityNavigator.Destination.ayuda, AyudaActivity.class, R.string.url_ayuda},
                {ActivityNavigator.Destination.ahorra, AhorraActivity.class, R.string.url_ahorra_ya},
        };
        for (Object[] page : pages) {
            ActivityNavigator.launch(main, (ActivityNavigator.Destination) page[0], false, null, true);
            BaseActivity screen = start((Class<? extends BaseActivity>) page[1], started(main));
            // These screens keep their WebFragment in the content container rather than under the
            // WEB tag that WebActivity uses.
            WebView view = ((WebFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content)).webView;
            assertEquals(main.getString((Integer) page[2]), view.getUrl());

            follow(view, view.getUrl(), "https://www.insurer.example/otra");
            screen.onBackPressed();
            assertEquals(main.getString((Integer) page[2]), view.getUrl());
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void theTutorialShowsTheGuideUntilItsBackButton() {
        MainActivity main = open();
        click(menu(main, R.id.menu_ajustes).getView(), R.id.ayuda);
        TutorialActivity tutorial = start(TutorialActivity.class, started(main));
        WebFragment guide = (WebFragment) tutorial.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(main.getString(R.string.url_guia), guide.webView.getUrl());

        tutorial.findViewById(R.id.backBtn).performClick();
        // The tutorial's back button finishes the screen at once, with no history walk.
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void theVideosPageKeepsItsLinksInsideAndBackWalksThem() {
        MainActivity main = open();
        click(menu(main, R.id.menu_direct).getView(), R.id.youtube);
        YoutubeActivity videos = start(YoutubeActivity.class, started(main));
        assertEquals("Vídeos", ((TextView) videos.findViewById(R.id.title)).getText().toString());
        WebView view = videos.findViewById(R.id.webview);
        assertEquals(main.getString(R.string.url_youtube_m), view.getUrl());

        String video = "https://m.video.example/watch?v=1";
        // Links on the videos page load in the same WebView: the client returns true, the view's
        // URL becomes the link, and no activity is started.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, video));
        assertEquals(video, view.getUrl());
        assertNull(started(videos));

        // The history is pushed by hand so that system back has one step to walk; the screen's own
        // back button then finishes it.
        follow(view, main.getString(R.string.url_youtube_m), video);
        videos.onBackPressed();
        assertEquals(main.getString(R.string.url_youtube_m), view.getUrl());
        videos.findViewById(R.id.backBtn).performClick();
        assertTrue(videos.isFinishing());
    }

    @Test
    public void aboutSharesThroughTheInstalledAppElseTheWebSharer() {
        // Only this sharing package is installed, so its button shares straight to that package,
        // while the other share button falls back to a sharer page opened in WebActivity.
        installSharingApp("com.twitter.android");
        MainActivity main = open();
        click(menu(main, R.id.menu_ajustes).getView(), R.id.acerca);
        AcercaActivity about = start(AcercaActivity.class, started(main));
        assertEquals("Versión 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        click(about.getWindow().getDecorView(), R.id.btn_twitter);
        Intent share = started(about);
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals(about.getString(R.string.acerca_share_twitter_text), share.getStringExtra(Intent.EXTRA_TEXT));

        click(about.getWindow().getDecorView(), R.id.btn_facbook);
        Intent web = started(about);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.facebook.com/sharer.php?s=100&p[url]=https://www.insurer.example/app", web.getStringExtra("extra_url"));

        click(about.getWindow().getDecorView(), R.id.btn_contacto);
        assertEquals(ContactaActivity.class.getName(), started(about).getComponent().getClassName());
        // The cookies text acts as a link, and tapping it opens WebActivity on the cookies URL.
        tapLink(about.findViewById(R.id.cookies));
        assertEquals("https://www.insurer.example/cookies", started(about).getStringExtra("extra_url"));
    }
}
