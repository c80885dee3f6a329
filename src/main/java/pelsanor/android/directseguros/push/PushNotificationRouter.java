package pelsanor.android.directseguros.push;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.util.List;

import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.activity.WebActivity;
import pelsanor.android.directseguros.model.MenuClass;

/**
 * OneSignal's opened-notification handler (set in App). It starts MainActivity straight away,
 * because SplashActivity does not pass its extras on, with the extras MainActivity.onCreate reads:
 * "PUSH_MESSAGE" and "PUSH_IMAGE" for a message dialog, and "OPEN_FRAGMENT" for the menu entry at
 * position "event" of MenuClass.getMenuItems() (0 = inicio). A push with a "url" opens it in
 * WebActivity on top of MainActivity, under the push's title.
 */
public class PushNotificationRouter implements OneSignal.NotificationOpenedHandler {

    private final Context context;

    public PushNotificationRouter(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationPayload payload = result.notification.payload;

        // CLEAR_TOP without SINGLE_TOP recreates a running MainActivity, so onCreate reads the
        // extras.
        Intent main = new Intent(context, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A push without custom data has no additionalData: it just opens the app.
        if (payload == null || payload.additionalData == null) {
            context.startActivity(main);
            return;
        }

        PushPayloadReader reader = new PushPayloadReader(payload);

        String message = reader.getMessage();
        if (!message.isEmpty()) {
            main.putExtra("PUSH_MESSAGE", message);
            // The reader's bigPicture does not allow null, and pushes without an image have none.
            if (payload.bigPicture != null) {
                main.putExtra("PUSH_IMAGE", reader.getBigPicture());
            }
        }

        int event = reader.getEvent();
        List<MenuClass> menus = MenuClass.getMenuItems();
        if (event >= 0 && event < menus.size()) {
            main.putExtra("OPEN_FRAGMENT", menus.get(event).getMenuId());
        }

        String url = reader.getUrl();
        if (url.isEmpty()) {
            context.startActivity(main);
        } else {
            Intent web = new Intent(context, WebActivity.class);
            web.putExtra("notification:title", reader.getTitle());
            web.putExtra("extra_url", url);
            context.startActivities(new Intent[]{main, web});
        }
    }
}
