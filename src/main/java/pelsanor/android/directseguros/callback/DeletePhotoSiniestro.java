/*
 * Callback that receives the Uri of a photo to delete.
 */
package pelsanor.android.directseguros.callback;

import android.net.Uri;

public interface DeletePhotoSiniestro {
    public void onDeletePhoto(Uri uri);

}
