package core.android.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens web pages, the app's store page and the phone dialer.
 */
public class IntentUtils {

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openMarket(Context context) {
        String packageName = context.getPackageName();
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Opens the dialer with the number typed in, e.g. "+34 900 123 456"; the user places the call.
     * When no app can dial, noDialerMessage is shown as a toast if it is not null.
     */
    public static void call(Context context, String number, String noDialerMessage) {
        try {
            start(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
        } catch (ActivityNotFoundException e) {
            if (noDialerMessage != null) {
                Toast.makeText(context, noDialerMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
