package pelsanor.android.directseguros.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pelsanor.android.directseguros.activity.MainScreen.*;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.*;
import pelsanor.android.directseguros.dialog2.RateDialogFragment;
import pelsanor.android.directseguros.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void theNotificationsSwitchSetsThePushSubscriptionAndIsKept() {
        // Storing the preference and subscribing first make the switch start checked, so the
        // single tap below turns notifications off.
        AppUtil.getStorage(RuntimeEnvironment.getApplication()).putBoolean("pref_notifications", true);
        OneSignal.setSubscription(true);
        MainActivity main = open();
        CheckBox notifications = menu(main, R.id.menu_ajustes).getView().findViewById(R.id.notificaciones);
        assertTrue(notifications.isChecked());

        notifications.performClick();
        // The tap must also unsubscribe from OneSignal push, not only change the switch.
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        // Reading the switch from a freshly fetched settings view checks that the off state is
        // kept rather than reset to the preference stored before.
        assertFalse(((CheckBox) menu(main, R.id.menu_ajustes).getView().findViewById(R.id.notificaciones)).isChecked());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = open();
        View settings = menu(main, R.id.menu_ajustes).getView();
        Object[][] buttons = {
                {R.id.ayuda, TutorialActivity.class},
                {R.id.acerca, AcercaActivity.class},
                {R.id.btn_contacto, ContactaActivity.class},
        };
        for (Object[] button : buttons) {
            click(settings, (Integer) button[0]);
            assertEquals(((Class<?>) button[1]).getName(), started(main).getComponent().getClassName());
        }
        // Rating shows a dialog on the activity's fragment manager instead of starting an
        // activity.
        click(settings, R.id.valorar);
        assertTrue(dialog(main.getSupportFragmentManager()) instanceof RateDialogFragment);
    }

    @Test
    public void sharingUsesTheInstalledAppElseTheWebSharer() {
        // Only the Facebook app is installed. Facebook sharing therefore sends straight to that
        // package, while Twitter and Google fall back to web sharer pages in WebActivity.
        installSharingApp("com.facebook.katana");
        MainActivity main = open();
        View settings = menu(main, R.id.menu_ajustes).getView();
        click(settings, R.id.btn_facbook);
        Intent share = started(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(main.getString(R.string.acerca_share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        click(settings, R.id.btn_twitter);
        Intent web = started(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The share text is form-encoded with plus signs for spaces, and the app link follows as
        // the url parameter.
        assertEquals("https://twitter.com/intent/tweet?text=Estoy+usando+la+app+de+Direct+Seguros&url=https://www.insurer.example/app",
                web.getStringExtra("extra_url"));

        click(settings, R.id.btn_google);
        assertEquals("https://plus.google.com/share?url=https://www.insurer.example/app", started(main).getStringExtra("extra_url"));
    }

    @Test
    public void theVersionCopyrightAndLegalLinksAreShown() {
        MainActivity main = open();
        View settings = menu(main, R.id.menu_ajustes).getView();
        // The version label must match this exact text.
        assertEquals("Versión 1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.copy)).getText().toString()
                .startsWith("© " + Calendar.getInstance().get(Calendar.YEAR) + " "));
        Object[][] links = {
                {R.id.legal, "Texto legal", "https://www.insurer.example/aviso-legal"},
                {R.id.privacidad, "Política de privacidad", "https://www.insurer.example/privacidad"},
                {R.id.cookies, "Política de cookies", "https://www.insurer.example/cookies"},
        };
        for (Object[] link : links) {
            // tapLink is used instead of click because these legal entries are text links. Each
            // link must open WebActivity with its own title and exact URL.
            tapLink(settings.findViewById((Integer) link[0]));
            Intent page = started(main);
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(link[1], page.getStringExtra("notification:title"));
            assertEquals(link[2], page.getStringExtra("extra_url"));
        }
    }
}
