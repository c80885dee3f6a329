/*
 * Shows an advertising image inside a styled dialog, with an image URL that the host activity must
 * supply. onAttach takes the host as AdDialogInterface, and onViewCreated asks it for the URL and
 * starts an asynchronous load through the shared ImageLoader. When that load completes, the close
 * button is made visible. Tapping the image opens a fixed URL from string resources; tapping close
 * dismisses the dialog.
 */
package pelsanor.android.directseguros.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import core.android.app.util.IntentUtils;

import pelsanor.android.directseguros.R;

public class FragmentDialogAd extends DialogFragment implements View.OnClickListener {
	private ImageButton mImgView;
	private ImageButton mCloseView;
	private AdDialogInterface mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dialog_ad,
		        container, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast at attach time, because onViewCreated calls mCallback.getAdUrl() and needs a
		// non-null callback.
		if (!(activity instanceof AdDialogInterface))
			throw new RuntimeException("Debes implementar la interfaz machiote");
		mCallback = (AdDialogInterface) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mImgView = (ImageButton) view.findViewById(R.id.img);
		mCloseView = (ImageButton) view.findViewById(R.id.close);
		mCloseView.setOnClickListener(this);
		mImgView.setOnClickListener(this);
		// Only the completion callback does anything. A failed or cancelled load leaves the close
		// button in whatever visibility the layout gives it.
		ImageLoader.getInstance().displayImage(mCallback.getAdUrl(), mImgView,
		        new ImageLoadingListener() {

			        @Override
			        public void onLoadingStarted(String imageUri, View view) {
			        }

			        @Override
			        public void onLoadingFailed(String imageUri, View view,
			                FailReason failReason) {
			        }

			        @Override
			        public void onLoadingComplete(String imageUri, View view,
			                Bitmap loadedImage) {
				        // Invalidates the button and then shows it, once the bitmap has been
				        // placed in mImgView.
				        mCloseView.invalidate();
				        mCloseView.setVisibility(View.VISIBLE);
			        }

			        @Override
			        public void onLoadingCancelled(String imageUri, View view) {
			        }
		        });
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog retVal = new Dialog(getActivity(), R.style.Dialog);
		return retVal;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			// The target comes from a string resource and is the same whatever ad URL was loaded.
			IntentUtils.openUrl(getActivity(), getString(R.string.url_tarificador_coche));
			break;
		case R.id.close:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * The host activity implements this so the dialog can learn which image to display.
	 */
	public interface AdDialogInterface {
		public String getAdUrl();
	}
}
