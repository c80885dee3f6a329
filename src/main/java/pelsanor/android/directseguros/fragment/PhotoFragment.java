/*
 * Displays one photo, given by a URI that must be set with setUri before the view is created.
 * Tapping the photo hands it to any image viewer through ACTION_VIEW. Tapping delete reports the
 * URI to the DeletePhotoSiniestro callback set with setDelete. Without a URI, onCreateView returns
 * null and the fragment shows no view.
 */
package pelsanor.android.directseguros.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.callback.DeletePhotoSiniestro;

public class PhotoFragment extends Fragment {
	private Uri mPhotoUri;
	private DeletePhotoSiniestro mDeletePhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setDelete(DeletePhotoSiniestro delete) {
		mDeletePhoto = delete;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View retVal=null;
		// Inflated with no parent, so the layout's root layout parameters are not applied from a
		// container.
		if (mPhotoUri != null) {
			retVal = inflater.inflate(
			        R.layout.layout_adapter_photo_siniestro, null, false);
			retVal.setVisibility(View.VISIBLE);
			ImageView foto = (ImageView) retVal.findViewById(R.id.image);
			ImageButton deleteBtn = (ImageButton) retVal
			        .findViewById(R.id.delete);
			// Loaded asynchronously by the shared ImageLoader from the URI's string form.
			ImageLoader.getInstance().displayImage(mPhotoUri.toString(), foto);
		
			foto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
					        android.content.Intent.ACTION_VIEW);
					// The MIME wildcard lets any installed image viewer take the intent.
					intent.setDataAndType(mPhotoUri, "image/*");
					startActivity(intent);
				}
			});
			deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// setDelete must have been called before this tap, or mDeletePhoto is null.
					mDeletePhoto.onDeletePhoto(mPhotoUri);

				}
			});
		} 
		return retVal;
	}

	/**
	 * Only takes effect if called before onCreateView runs.
	 */
	public void setUri(Uri name) {
		mPhotoUri = name;
	}

	public Uri getUri() {
		return mPhotoUri;
	}
}
