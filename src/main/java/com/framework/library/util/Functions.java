package com.framework.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import java.util.ArrayList;

/**
 * Small helpers of the in-house framework.
 */
public final class Functions {

    private Functions() {
    }

    public static int dipToPixels(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Hands a message, with its attachments, to the app the user picks for the given type (a mail
     * app for message/rfc822). cc may be null.
     */
    public static void intentShare(Context context, ArrayList<Uri> attachments, String subject, String type,
            String[] to, String[] cc, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
