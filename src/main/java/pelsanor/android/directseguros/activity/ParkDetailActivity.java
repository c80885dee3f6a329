/*
 * Lets the user attach a photo and a text note to the parked car, then hands both back to the
 * caller and also saves them in app storage. Tapping the picture checks the camera permission,
 * creates an empty JPEG file and starts the camera with that file as its output. onActivityResult
 * then either adopts the new file's path and shows it, or deletes the unused file. When opened
 * from ParkGetActivity the screen is view-only. Leaving through finish() writes the current photo
 * path and description to both the result intent and storage.
 */
package pelsanor.android.directseguros.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.framework.library.view.QImageButton;
import com.framework.library.view.QTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.util.AppUtil;

public class ParkDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * File path of the photo on screen. It starts from the park_photo_uri extra and changes only
     * after a successful capture; finish() returns and stores it as is.
     */
    private String photoUri;
    /**
     * Set by createImageFile before the camera starts. It becomes the shown photo only when the
     * camera reports RESULT_OK.
     */
    private String photoPath;
    private View photoView;
    /**
     * Output file of the current capture. The camera writes into it, and it is deleted when the
     * capture is cancelled or fails.
     */
    private File photoFile;
    private RadioGroup tabGroup;
    private TextView descriptionView;

    /**
     * The name is "JPEG_" plus a second-resolution timestamp and "_", then a random part added by
     * createTempFile, then ".jpg". The random part keeps two captures in the same second from
     * sharing a file. The file goes in the app's own Pictures directory. As a side effect,
     * photoPath is set to the new file's absolute path.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the camera only if some app handles ACTION_IMAGE_CAPTURE and the target file could be
     * created. An IOException leaves photoFile null, so nothing is launched and no message is
     * shown.
     */
    private void dispatchTakePicture() {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File

                }
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = null;
                try {
                    // The camera app gets a content URI from the FileProvider registered under the
                    // package name plus ".fileprovider". getUriForFile throws
                    // IllegalArgumentException when the file lies outside that provider's
                    // configured paths. The fallback then installs an empty VM policy, so handing
                    // over a plain file URI does not trip the exposed-URI check.
                    photoURI = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            photoFile);
                } catch(IllegalArgumentException e) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 0 is the one onActivityResult matches.
                startActivityForResult(takePictureIntent, 0);
            }
        }

    /**
     * Each exit through finish() writes the same two values twice. They go into the result intent
     * under the park_* keys, and into storage under the parking_* keys that ParkGetActivity reads
     * to decide on its info-window button and to reopen this screen. Unchanged values are written
     * again as well.
     */
    @Override
    public void finish() {

        Intent intent = new Intent();
        intent.putExtra("park_photo_uri", photoUri);
        intent.putExtra("park_description", descriptionView.getText().toString());
        setResult(RESULT_OK, intent);

        AppUtil.getStorage(activity).putString("parking_description", descriptionView.getText().toString());
        AppUtil.getStorage(activity).putString("parking_photo_uri", photoUri);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The path, not the content URI, is what finish() returns and stores. A screen
                // recreated while the camera ran has no path and keeps the earlier photo.
                if (photoPath != null)
                    photoUri = photoPath;
                // Loads from photoFile itself, which is the file the camera just filled.
                Glide.with(this).load(photoFile)
                        .transform(new CenterCrop())
                        .into((ImageView) findViewById(R.id.picture));
            } else {
                if (photoFile != null)
                    photoFile.delete();
            }

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.picture:

                // The permission check matters only on Android M and later. Older versions grant
                // the camera permission at install and go straight to the capture. Request code 98
                // is answered in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 98);
                } else {
                    dispatchTakePicture();
                }

                break;

            case R.id.save:
                // In this class, the save button is the only click that calls finish().
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_detail);

        ((QImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        descriptionView = (TextView) findViewById(R.id.description);
        photoView = findViewById(R.id.picture);

        // Needs the launching intent to carry a source_activity extra. When it names
        // ParkGetActivity the screen becomes read-only: the description is disabled, the picture's
        // click listener is removed, save is made invisible but keeps its space, and the title is
        // changed.
        String origin = getIntent().getExtras().getString("source_activity");
        if (origin.equals(ParkGetActivity.class.getName())) {
            descriptionView.setEnabled(false);
            findViewById(R.id.picture).setOnClickListener(null);
            findViewById(R.id.save).setVisibility(View.INVISIBLE);

            QTextView modalTitle = (QTextView) findViewById(R.id.title);
            modalTitle.setText(getString(R.string.park_detal_encuentra_coche));
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            photoUri = extras.getString("park_photo_uri");
            descriptionView.setText(extras.getString("park_description"));
            // The extra is treated as a local file path, which is what finish() stores.
            if (photoUri != null) {
                Glide.with(this).load(new File(photoUri))
                        .transform(new CenterCrop())
                        .into((ImageView) findViewById(R.id.picture));
            }
        }

        // The two tabs show exactly one of the photo and the description. Nothing is toggled here,
        // so until a tab changes, the layout decides what is visible.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.tab_photo:
                        photoView.setVisibility(View.VISIBLE);
                        descriptionView.setVisibility(View.GONE);
                        break;

                    case R.id.tab_description:
                        photoView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Matches the camera request made in onClick. On a grant the capture starts at once; on a
        // denial only a toast is shown.
        if (requestCode == 98) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePicture();

            } else {
                Toast.makeText(activity, "Por favor, elige una ubicación", Toast.LENGTH_LONG).show();
            }
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }
}
