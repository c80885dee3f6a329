package app.common.util.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Starts intents that hand data to other apps.
 */
public class IntentLauncher {

    /**
     * Opens a chooser of the apps that can send the mail. With attachments the intent is a
     * SEND_MULTIPLE carrying their uris; null attachments or cc are left out.
     */
    public static void sendEmail(Context context, ArrayList<Uri> attachments, String subject, String mimeType,
                                 String[] to, String[] cc, String body) {
        Intent intent;
        if (attachments != null && !attachments.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
        }
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        Intent chooser = Intent.createChooser(intent, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
