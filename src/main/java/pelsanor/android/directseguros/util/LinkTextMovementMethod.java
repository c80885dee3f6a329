/*
 * A movement method that sends taps on http and https links to WebActivity, passing the title
 * given at construction together with the link. It works out which character the finger lifted on,
 * then checks whether a URLSpan covers it. Taps off a web link, and every other touch action, fall
 * through to LinkMovementMethod.
 */
package pelsanor.android.directseguros.util;

import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import pelsanor.android.directseguros.activity.WebActivity;

/**
 * Opens web links of a text inside the app's WebActivity, under the title given here. Other links
 * (mailto:, tel:...) are left to LinkMovementMethod.
 */
public class LinkTextMovementMethod extends LinkMovementMethod {

    private final String title;

    public LinkTextMovementMethod(String title) {
        this.title = title;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (event.getAction() == MotionEvent.ACTION_UP && layout != null) {
            // Converts view coordinates to layout coordinates: padding is subtracted, and scroll
            // is added so a scrolled text still maps right.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            // Finds the character nearest x on the line at y. Touches past a line's end map to
            // that line's last character.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

            // A zero-width range returns the spans that cover the offset. Only the first is
            // checked.
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            // The "http" prefix matches both http: and https: links.
            if (links.length > 0 && links[0].getURL().startsWith("http")) {
                // WebActivity needs both extras.
                Intent intent = new Intent(widget.getContext(), WebActivity.class);
                intent.putExtra("notification:title", title);
                intent.putExtra("extra_url", links[0].getURL());
                widget.getContext().startActivity(intent);
                // Returning true consumes the tap, so LinkMovementMethod does not also open the
                // link.
                return true;
            }
        }
        // Touches that are not an ACTION_UP on a web link, and non-web links, get
        // LinkMovementMethod's usual handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
