/*
 * Shows a one-off alert with an optional title, message, image and one or two buttons, set up
 * through chained setters that return this. Each setter stores its value in a field. Once
 * onCreateView has bound the widgets, the setters that touch a widget also update it, so they can
 * be called before or after the dialog is shown. onCreate restores the texts and image URL that
 * onSaveInstanceState saved, and onCreateView copies them into the inflated layout and loads the
 * image with Glide. A button tap goes either to a caller-supplied listener or to onClick, which
 * reports it to the base class and then dismisses.
 */
package pelsanor.android.directseguros.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import pelsanor.android.directseguros.R;

public class AlertDialogFragment extends BaseRateDialogFragment implements View.OnClickListener {
    /**
     * Each key is the class's qualified name plus a suffix, which keeps these entries apart from
     * unprefixed keys in the same saved-state Bundle.
     */
    private final static String CLASS_NAME_PREFIX = AlertDialogFragment.class.getName();
    private final static String KEY_MESSAGE       = CLASS_NAME_PREFIX + ".message";
    private final static String KEY_TITLE         = CLASS_NAME_PREFIX + ".title";
    private final static String KEY_POSITIVE_TEXT = CLASS_NAME_PREFIX + ".possitiveText";
    private final static String KEY_NEGATIVE_TEXT = CLASS_NAME_PREFIX + ".negativeText";
    private final static String KEY_IMAGE_URL     = CLASS_NAME_PREFIX + ".image";
    /**
     * The widget fields stay null until onCreateView, and every setter that updates a widget
     * checks for that first.
     */
    protected            Button positiveButton;
    protected            CharSequence positiveText;
    protected            Button negativeButton;
    protected            CharSequence negativeText;
    private              CharSequence message;
    private              TextView messageView;
    private              CharSequence title;
    private              TextView titleView;
    private              String imageUrl;
    private              ImageView pictureView;
    /**
     * When set before onCreateView, this listener replaces onClick on both buttons, so a tap
     * neither calls notifyViewClick nor dismisses unless the listener does so itself. It is not
     * written to the saved state, so after recreation the buttons fall back to onClick.
     */
    private              View.OnClickListener buttonClickListener;

    /**
     * Returns the fragment the base class's find locates under tag, or a new unconfigured instance
     * when there is none. The cast assumes that any fragment found under tag is an
     * AlertDialogFragment.
     */
    public static AlertDialogFragment findOrCreate(FragmentManager fragmentManager, String tag) {
        AlertDialogFragment alertDialogFragment;

        alertDialogFragment = (AlertDialogFragment) find(fragmentManager, tag);
        if (alertDialogFragment == null)
            alertDialogFragment = new AlertDialogFragment();

        return alertDialogFragment;
    }

    /**
     * The URL is only stored here; Glide reads it in onCreateView, so a URL set after the view
     * exists is not shown until the view is created again.
     */
    public AlertDialogFragment setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public AlertDialogFragment setMessage(CharSequence message) {
        this.message = message;

        if (messageView != null)
            messageView.setText(message);

        return this;
    }

    /**
     * requestCode is one field shared with setPositiveText, so whichever of the two runs last
     * decides its value. The negative button's visibility is set only in onCreateView, so giving
     * text after that does not show a hidden button.
     */
    public AlertDialogFragment setNegativeText(CharSequence negativeText, int requestCode) {
        this.negativeText = negativeText;
        this.requestCode = requestCode;
        if (negativeButton != null)
            negativeButton.setText(negativeText);

        return this;
    }

    public AlertDialogFragment setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;

        return this;
    }

    public AlertDialogFragment setPositiveText(CharSequence positiveText, int requestCode) {
        this.positiveText = positiveText;
        this.requestCode = requestCode;
        if (positiveButton != null)
            positiveButton.setText(positiveText);

        return this;
    }

    public AlertDialogFragment setTitle(CharSequence title) {
        this.title = title;

        if (titleView != null)
            titleView.setText(title);

        return this;
    }

    @Override
    public void onClick(View v) {
        super.notifyViewClick(v);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            title = savedInstanceState.getCharSequence(KEY_TITLE);
            message = savedInstanceState.getCharSequence(KEY_MESSAGE);
            positiveText = savedInstanceState.getCharSequence(KEY_POSITIVE_TEXT);
            negativeText = savedInstanceState.getCharSequence(KEY_NEGATIVE_TEXT);
            imageUrl = savedInstanceState.getString(KEY_IMAGE_URL);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog without a title bar; the title comes from the fragment's own layout.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alert_dialog, container, false);

        positiveButton = v.findViewById(R.id.possitive);
        negativeButton = v.findViewById(R.id.negative);
        messageView = v.findViewById(R.id.message);
        titleView = v.findViewById(R.id.title);
        pictureView = v.findViewById(R.id.picture);

        // Copies values restored in onCreate or set earlier; a null value leaves the view empty.
        titleView.setText(title);
        messageView.setText(message);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        if (buttonClickListener == null) {
            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
        } else {
            positiveButton.setOnClickListener(buttonClickListener);
            negativeButton.setOnClickListener(buttonClickListener);
        }

        // Without negative text the negative button is removed from the layout, leaving a
        // single-button alert; the positive button is always shown.
        negativeButton.setVisibility(negativeText == null ? View.GONE : View.VISIBLE);
        // CenterCrop scales the image to fill pictureView and crops whatever overflows;
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(imageUrl).transform(new CenterCrop()).into(pictureView);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the same five keys that onCreate reads back.
        outState.putCharSequence(KEY_TITLE, title);
        outState.putCharSequence(KEY_MESSAGE, message);
        outState.putCharSequence(KEY_POSITIVE_TEXT, positiveText);
        outState.putCharSequence(KEY_NEGATIVE_TEXT, negativeText);
        outState.putString(KEY_IMAGE_URL, imageUrl);
    }
}
