/*
 * Shows an HTML string as styled text in a TextView.
 */
package pelsanor.android.directseguros.util;

import android.text.Html;
import android.widget.TextView;

public class HtmlUtil {

	public static void setHtmlText(TextView view, String text){
		view.setText(Html.fromHtml(text));
	}
	
}
