/*
 * Collects a claim report form, validates it and hands it with its photos to an e-mail share
 * intent. Personal fields are prefilled from stored preferences. onStart decides whether the
 * policy is typed or picked from the user's saved vehicles. Photos come from the launching intent
 * or from the camera, and the camera's output file URI is kept in mLastUri between the capture
 * request and onActivityResult. Two list dialogs, one for the claim type and one for the vehicle,
 * get their adapters and click listeners from this activity by dialog id. Sending joins both photo
 * lists and builds the body in getEmailText, or shows an alert when any check fails.
 */
package pelsanor.android.directseguros.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.library.util.Functions;
import com.framework.library.view.QEditText;
import app.prefs.CachedPreferences;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterPhotoSiniestro;
import pelsanor.android.directseguros.adapters.StringArrayAdapter;
import pelsanor.android.directseguros.adapters.VehicleAdapter;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.ChooseVehicleRouteDialog;
import pelsanor.android.directseguros.dialog.DatePickerFragment;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.LinkTextMovementMethod;
import pelsanor.android.directseguros.view.QViewPager;

public class SiniestroActivity extends AbstractActivity implements View.OnClickListener, 
	DatePickerDialog.OnDateSetListener, ListDialogFragment.ListDialogDataSource, TextWatcher {
	/**
	 * Dialog ids used as parameters in the List Dialog Data Source.
	 */
	private static final int RQ_DIALOG_VEHICULOS = 1;
	/**
	 * Must differ from RQ_DIALOG_VEHICULOS, since getAdapter and getListener switch on this id to
	 * decide which dialog is being filled.
	 */
	private static final int DIALOG_TIPO_ID = 0;
	/**
	 * Key under which the launching intent passes an array of photo URIs, read by
	 * loadFotosSiniestro.
	 */
	public static final String EXTRA_FOTOS_SINIESTRO = "SiniestroActivity:PhotosSiniestro";
	/**
	 * Request code constant used by the camera intent when reading the result.
	 */
	private static final int RQ_PHOTO = 10;
	/**
	 * Constants used to identify in the filesystem the pictures taken by the camera intent.
	 */
	private static final String JPEG_FILE_PREFIX = "siniestro_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";

	/**
	 * Dialog that shows the available claim types.
	 */
	private ListDialogFragment mTipoSiniestro;
	/**
	 * Captures the selection in the "Tipo" dialog. Updates the text in
	 * the "Tipo" button to the one selected and sets the button background to a
	 * solid border.
	 */
	private AdapterView.OnItemClickListener mTipoSiniestroClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mBtnTipo.setText((String) parent.getItemAtPosition(position));
			mTipoSiniestro.dismiss();
			mBtnTipo.setBackgroundResource(R.drawable.bg_grey_border);
		};
	};
	/**
	 * Observes whether the user accepts the privacy policy, and sets the enabled
	 * state of the "Enviar" button accordingly.
	 */
	private CompoundButton.OnCheckedChangeListener mPrivacidadChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mBtnEnviar.setEnabled(isChecked);			
		}
	};
	private EditText mEdtMatricula;
	private Button mBtnVehicle;
	private ChooseVehicleRouteDialog mListDialog;
	private VehicleAdapter mVehiclesAdapter;
	private Vehicle mVehicle;
	private QEditText mEdtNombre;
	private QEditText mEdtApellidos;
	private QEditText mEdtTel;
	private QEditText mEdtPoliza;
	private Button mEdtFecha;
	private QEditText mEdtDireccion;
	private QEditText mEdtLocalidad;
	private QEditText mEdtProvincia;
	private QEditText mEdtPais;
	private Button mBtnTipo;
	private QEditText mEdtDescripcion;
	private CheckBox mChPrivacidad;
	private Button mBtnEnviar;
	private ScrollView mScroll;
	private QViewPager mOtrasPager;
	/**
	 * Photos taken in this screen, handed to the pager adapter when it is built.
	 */
	private List<Uri> mPhotos;
	private AdapterPhotoSiniestro mAdapter;
	private DatePickerFragment mDateDialogFragment;
	private Calendar mCalendar;
	private SimpleDateFormat mFormatter;
	/**
	 * File URI given to the camera as its output target, kept so the result handler can either add
	 * it or delete the file.
	 */
	private Uri mLastUri;
	/**
	 * Photos received from the launching intent, rebuilt on each onStart.
	 */
	private List<Uri> mPhotosSiniestro;
	/**
	 * Scroll offset saved in onPause and restored in onResume.
	 */
	private int mScrollPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_siniestro_step2);
		instantiateViews();
		initializeViews();
		mPhotos = new ArrayList<Uri>();
		mDateDialogFragment = new DatePickerFragment();
		mTipoSiniestro = ListDialogFragment.get(getSupportFragmentManager(), 
				DIALOG_TIPO_ID, R.layout.fragment_tipo_siniestro_dialog);
		// The photo adapter is built last because it needs the pager found in instantiateViews and
		// the list created above.
		mAdapter = new AdapterPhotoSiniestro(getSupportFragmentManager(), mOtrasPager, mPhotos);
	}
	
	/**
	 * Finds out all the views used in the activity, sets this Activity as a
	 * text change listener, then fills automatically some fields in the screen with the
	 * user's stored data if possible.
	 */
	private void instantiateViews() {
		mScroll = (ScrollView) findViewById(R.id.scroll);
		mEdtNombre = (QEditText) findViewById(R.id.nombre);
		mEdtApellidos = (QEditText) findViewById(R.id.apellidos);
		mEdtTel = (QEditText) findViewById(R.id.telefono);
		mEdtPoliza = (QEditText) findViewById(R.id.poliza);
		mEdtFecha = (Button) findViewById(R.id.fecha);
		mEdtDireccion = (QEditText) findViewById(R.id.direccion);
		mEdtLocalidad = (QEditText) findViewById(R.id.localidad);
		mEdtProvincia = (QEditText) findViewById(R.id.provincia);
		mEdtPais = (QEditText) findViewById(R.id.pais);
		mBtnTipo = (Button) findViewById(R.id.tipo);
		mEdtDescripcion = (QEditText) findViewById(R.id.descripcion);
		mChPrivacidad = (CheckBox) findViewById(R.id.privacidad);
		mBtnEnviar = (Button) findViewById(R.id.enviar);
		mBtnVehicle = (Button) findViewById(R.id.btn_select_vehicle);
		mEdtMatricula = (EditText) findViewById(R.id.matricula);
		mOtrasPager = (QViewPager) findViewById(R.id.otras_fotos);
		mListDialog = ChooseVehicleRouteDialog.get(getSupportFragmentManager(),
				RQ_DIALOG_VEHICULOS, getString(R.string.choose_vehicle_for_policy));
		// Every typed field, and the date button, share this activity as watcher, so
		// afterTextChanged can clear a validation highlight.
		mEdtNombre.addTextChangedListener(this);
		mEdtApellidos.addTextChangedListener(this);
		mEdtTel.addTextChangedListener(this);
		mEdtPoliza.addTextChangedListener(this);
		mEdtFecha.addTextChangedListener(this);
		mEdtDireccion.addTextChangedListener(this);
		mEdtLocalidad.addTextChangedListener(this);
		mEdtProvincia.addTextChangedListener(this);
		mEdtPais.addTextChangedListener(this);
		mEdtDescripcion.addTextChangedListener(this);
		mEdtMatricula.addTextChangedListener(this);
		CachedPreferences storage = Common.getStorage(mContext);
		// A missing key gives null, which leaves the field empty.
		mEdtNombre.setText(storage.getString("mis_datos_nombre", null));
		mEdtApellidos.setText(storage.getString("mis_datos_apellidos", null));
		mEdtTel.setText(storage.getString("mis_datos_tlf", null));
	}
	
	/**
	 * Sets the privacy checkbox listener and the movement method used
	 * for its link.
	 */
	private void initializeViews() {
		mChPrivacidad.setOnCheckedChangeListener(mPrivacidadChangeListener);
		mChPrivacidad.setMovementMethod(new LinkTextMovementMethod(
				getString(R.string.privacy_title)));
	}

	@Override
	protected void onStart() {
		loadFotosSiniestro();
		// The vehicle picker is shown only when the stored client flag is set and at least one
		// vehicle with a policy exists. Otherwise the typed policy and registration fields are
		// shown.
		Boolean cliente = Common.getStorage(this).getBoolean("mis_datos_cliente", false);
		if (cliente) {
			// mVehiclesAdapter is assigned only in this branch, and getAdapter hands it to the
			// vehicle dialog.
			mVehiclesAdapter = new VehicleAdapter(mContext,  DAOFactory.instance.getDAOVehicles(mContext).getAllWithPolicy());
			cliente &= mVehiclesAdapter.getCount() > 0;
		}
		
		if (cliente) {
			mEdtPoliza.setVisibility(View.GONE);
			mBtnVehicle.setVisibility(View.VISIBLE);
		} else {
			mEdtPoliza.setVisibility(View.VISIBLE);
			mEdtMatricula.setVisibility(View.VISIBLE);
			mBtnVehicle.setVisibility(View.GONE);
		}
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		mScrollPosition = mScroll.getScrollY();
		super.onPause();
	}
	
	private void loadFotosSiniestro() {
		// Expects the launching intent to carry an extras bundle; null entries in the array are
		// skipped.
		Parcelable[] extras = getIntent().getExtras().getParcelableArray(EXTRA_FOTOS_SINIESTRO);
		mPhotosSiniestro = new ArrayList<Uri>();
		if (extras != null) {
			for (Parcelable item : extras) {
				if (item != null) {
					mPhotosSiniestro.add((Uri) item);
				}
			}
		}
	}	

	@Override
	protected void onResume() {
		super.onResume();
		// Posting defers the scroll until the view has been laid out, so the offset saved in
		// onPause can be reached.
		mScroll.post(new Runnable() {
			@Override
			public void run() {
				mScroll.scrollTo(0, mScrollPosition);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RQ_PHOTO:
			// There are three outcomes. A cancelled or failed capture deletes the prepared file. A
			// result carrying its own URI adds that URI and deletes the unused prepared file.
			// Otherwise the camera wrote to mLastUri, which is added.
			if (resultCode != RESULT_OK && mLastUri != null) {
				File f = new File(mLastUri.getPath());
				f.delete();
			} else if (data != null && data.getData() != null) {
				Uri rUri = data.getData();
				mAdapter.add(rUri);
				if (mLastUri != null) {
					File f = new File(mLastUri.getPath());
					f.delete();
				}
			} else {
				mAdapter.add(mLastUri);
			}
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (mCalendar == null) {
			// The calendar is created once, so fields other than year, month and day keep the
			// values from its first creation.
			mCalendar = Calendar.getInstance();
		}
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, monthOfYear);
		mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		if (mFormatter == null) {
			// monthOfYear is zero-based, as Calendar.MONTH expects, so a value of 2 is shown as 03
			// in the day/month/year text.
			mFormatter = new SimpleDateFormat("dd/MM/yyyy");
		}
		mEdtFecha.setText(mFormatter.format(mCalendar.getTime()));
		// Swapping the background clears any yellow highlight left by a failed validation.
		mEdtFecha.setBackgroundResource(R.drawable.bg_grey_border);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fecha:
			mDateDialogFragment.show(getSupportFragmentManager(), "datePicker");
			break;
		case R.id.tipo:
			mTipoSiniestro.show(getSupportFragmentManager(), DIALOG_TIPO_ID);
			break;
		case R.id.enviar:
			// Photos from the intent come first, then the ones taken here.
			ArrayList<Uri> photos = new ArrayList<Uri>();
			if (mPhotosSiniestro != null) {
				photos.addAll(mPhotosSiniestro);
			}
			if (mAdapter.getItems() != null) {
				photos.addAll(mAdapter.getItems());
			}
			CharSequence emailText = getEmailText();
			if (emailText != null) {
				// The subject embeds the chosen claim type, and the body goes out as an RFC 822
				// message to the address held in resources.
				Functions.intentShare(mContext, photos, getString(R.string.mail_subject,
						mBtnTipo.getText().toString()), "message/rfc822", 
						new String[] { getString(R.string.mail_addr) }, null, emailText.toString());
				AnalyticsHelper.getInstance().trackEnviarSiniestro();
			} else {
				showAlert(getString(R.string.siniestro_alert_campos), null);
			}
			break;
		case R.id.btn_select_vehicle:
			mListDialog.show(getSupportFragmentManager(), RQ_DIALOG_VEHICULOS);
			break;
		case R.id.foto:
			// No capture starts if the image file cannot be created.
			File f = createImageFile();
			if (f != null) {
				mLastUri = Uri.fromFile(f);
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, mLastUri), RQ_PHOTO);
			}
			break;
		}
	}
	
	private CharSequence getEmailText() {
		CharSequence retVal = null;
		boolean ok = true;
		// This local shadows the field: it reads the typed policy when that field is visible, and
		// the vehicle button's label otherwise.
		TextView mEdtPoliza = this.mEdtPoliza.getVisibility() == View.VISIBLE? this.mEdtPoliza : mBtnVehicle;
		CharSequence nombre = mEdtNombre.getText();
		CharSequence apellido = mEdtApellidos.getText();
		CharSequence tlf = mEdtTel.getText();
		CharSequence poliza = mEdtPoliza.getText();
		CharSequence fecha = mEdtFecha.getText();
		CharSequence direccion = mEdtDireccion.getText();
		CharSequence localidad = mEdtLocalidad.getText();
		CharSequence provincia = mEdtProvincia.getText();
		CharSequence pais = mEdtPais.getText();
		CharSequence tipo = mBtnTipo.getText();
		CharSequence descripcion = mEdtDescripcion.getText();
		String matricula = mEdtMatricula.getText().toString();
		
		// Every check runs even after an earlier one fails, so all bad fields are highlighted at
		// once.
		if (TextUtils.isEmpty(nombre)) {
			ok = false;
			mEdtNombre.setBackgroundResource(R.color.yellow);
		} 
		if (TextUtils.isEmpty(apellido)){
			ok = false;
			mEdtApellidos.setBackgroundResource(R.color.yellow);
		}
		// The phone must be an optional leading plus followed by 9 to 13 digits; +123456789 passes
		// with 9 digits, while 12345678 fails with 8.
		if (TextUtils.isEmpty(tlf) || !Pattern.matches("\\+?[0-9]{9,13}", tlf.toString())) {
			ok = false;
			mEdtTel.setBackgroundResource(R.color.yellow);
		}
		// A vehicle button still showing its prompt text counts as empty.
		if (TextUtils.isEmpty(poliza) || TextUtils.equals(getString(R.string.siniestro_seleccion_vehiculo), poliza)) {
			ok = false;
			mEdtPoliza.setBackgroundResource(R.color.yellow);			
		}
		if (TextUtils.isEmpty(direccion)) {
			ok = false;
			mEdtDireccion.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(localidad)) {
			ok = false;
			mEdtLocalidad.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(provincia)) {
			ok = false;
			mEdtProvincia.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(pais)) {
			ok = false;
			mEdtPais.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(descripcion)) {
			ok = false;
			mEdtDescripcion.setBackgroundResource(R.color.yellow);
		}
		// Date and type are buttons, so an unchanged value is detected by comparing it with their
		// default labels.
		if (TextUtils.equals(fecha, getString(R.string.siniestro_fecha_upper))) {
			ok = false;
			mEdtFecha.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.equals(tipo, getString(R.string.siniestro_tipo_siniestro_upper))) {
			ok = false;
			mBtnTipo.setBackgroundResource(R.color.yellow);
		}
		// A chosen vehicle overrides registration and policy in the body; the policy check above
		// has already run on the button label.
		if (mVehicle != null) {
			matricula = mVehicle.getRegistration();
			poliza = mVehicle.getPolicy();
		}
		// This check runs after the override, so a chosen vehicle with a registration passes even
		// when the typed field is hidden and empty.
		if (TextUtils.isEmpty(matricula)) {
			mEdtMatricula.setBackgroundResource(R.color.yellow);
			ok = false;
		}
		if (ok) {
			// Each line is a resource template filled with one value, in a fixed order with
			// registration just before description.
			retVal = getString(R.string.mail_nombre_template, nombre) + "\n"
				+ getString(R.string.mail_apellido_template, apellido) + "\n"
				+ getString(R.string.mail_telefono_template, tlf) + "\n"
				+ getString(R.string.mail_poliza_template, poliza) + "\n"
				+ getString(R.string.mail_fecha_template, fecha) + "\n"
				+ getString(R.string.mail_direccion_template, direccion) + "\n"
				+ getString(R.string.mail_localidad_template, localidad) + "\n"
				+ getString(R.string.mail_provincia_template, provincia) + "\n" 
				+ getString(R.string.mail_pais_template, pais) + "\n" 
				+ getString(R.string.mail_tipo_template, tipo) + "\n"
				+ getString(R.string.mail_matricula_template, matricula) + "\n"
				+ getString(R.string.mail_descripcion_template, descripcion) + "\n";
		}
		return retVal;
	}

	@Override
	public BaseAdapter getAdapter(int dialogId) {
		BaseAdapter retVal = null;
		switch (dialogId) {
		case DIALOG_TIPO_ID:
			retVal = new StringArrayAdapter(mContext, 
					getResources().getStringArray(R.array.tipos_siniestro));
			break;
		case RQ_DIALOG_VEHICULOS:
			retVal = mVehiclesAdapter;
			break;
		}
		return retVal;
	}

	@Override
	public AdapterView.OnItemClickListener getListener(int dialogId) {
		AdapterView.OnItemClickListener retVal = null;
		switch (dialogId) {
		case DIALOG_TIPO_ID:
			retVal = mTipoSiniestroClick;
			break;
		case RQ_DIALOG_VEHICULOS:
			// Picking a vehicle stores it for getEmailText, labels the button with its
			// registration and policy, and clears the highlight.
			retVal = new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mBtnVehicle.setBackgroundResource(R.drawable.bg_grey_border);
					mVehicle = (Vehicle) parent.getItemAtPosition(position);
					mBtnVehicle.setText(getString(R.string.poliza_matricula_template, 
							mVehicle.getRegistration(), mVehicle.getPolicy()));
					mListDialog.dismiss();
				}
			};
			break;
		}
		return retVal;
	}

	@Override
	public void afterTextChanged(Editable s) {
		View v = getCurrentFocus();
		if (v instanceof EditText) {
			((EditText)v).setBackgroundResource(R.drawable.bg_grey_edtx);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * Names the file with the prefix plus a yyyyMMdd_HHmmss timestamp. createTempFile adds further
	 * characters before the .jpg suffix in the public Pictures directory. Returns null when
	 * creation throws.
	 */
	private File createImageFile() {
        // Create an image file name
		File retVal = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp;
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!path.mkdirs()) {
        }
       try {
    	   retVal = File.createTempFile(imageFileName,  /* prefix */
               JPEG_FILE_SUFFIX,         /* suffix */
               path      /* directory */
           );
       } catch (IOException e) {
    	   e.printStackTrace();
       }
        return retVal;
    }
}
