package pelsanor.android.directseguros.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a fixed suffix (e.g. " Km/h") right after the typed text. The suffix is not
 * part of getText(), so the text stays the bare value. Nothing is drawn while the field is empty,
 * so the hint shows alone.
 */
public class Suffix extends EditText {

	private String suffix;

	public Suffix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(getText()) && getLayout() != null) {
			// getLineRight follows the text's gravity, so the suffix sits where the text ends.
			float x = getCompoundPaddingLeft() + getLayout().getLineRight(0);
			getPaint().setColor(getCurrentTextColor());
			canvas.drawText(" " + suffix, x, getBaseline(), getPaint());
		}
	}
}
