/*
 * Form screen that switches accident detection in SpeedService on and off. onCreate starts and
 * binds the service and shows the loading dialog. When the connection arrives, initializeViews
 * fills the fields from stored preferences, attaches the listeners and hides the loading dialog.
 * Switching the toggle on first runs getEmailText, which stores the field values and marks invalid
 * fields yellow; detection is enabled only if every check passes. The policy number is either
 * typed in or taken from a vehicle picked in ChooseVehicleRouteDialog, which gets its adapter and
 * click listener from this activity through ListDialogDataSource by dialog id.
 */
package pelsanor.android.directseguros.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.prefs.CachedPreferences;

import java.util.regex.Pattern;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.VehicleAdapter;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.ChooseVehicleRouteDialog;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.service.SpeedService;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.Constants;
import pelsanor.android.directseguros.util.LinkTextMovementMethod;

public class AccidenteActivity extends AbstractActivity
		implements TextWatcher, ListDialogFragment.ListDialogDataSource, View.OnClickListener {
	private ToggleButton mToggleActivate;
	private EditText mEdtNombre;
	private EditText mEdtApellido;
	private EditText mEdtMovil;
	private EditText mEdtMail;
	private EditText mEdtDni;
	private EditText mEdtPoliza;
	private EditText mEdtAANombre;
	private EditText mEdtAAMovil;
	private EditText mEdtAAEmail;
	private CheckBox chPrivacidad, chServicio;
	private CachedPreferences mStorage;
	private Button mBtnVehicle;
	private VehicleAdapter mVehiclesAdapter;
	private ChooseVehicleRouteDialog mListDialog;
	private TextView mDescView;
	private View mForm;

	/**
	 * Dialog id passed to ChooseVehicleRouteDialog and matched in getAdapter and getListener to
	 * supply the vehicle list.
	 */
	private static final int RQ_DIALOG_VEHICULOS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accidente);
		mStorage = Common.getStorage(mContext);
		instantiateViews();
		doBindService();
	}

	private void instantiateViews() {
		mForm = findViewById(R.id.form);
		mToggleActivate = (ToggleButton) findViewById(R.id.toggle);
		mEdtNombre = (EditText) findViewById(R.id.nombre);
		mEdtApellido = (EditText) findViewById(R.id.apellidos);
		mEdtMovil = (EditText) findViewById(R.id.telefono);
		mEdtMail = (EditText) findViewById(R.id.email);
		mEdtDni = (EditText) findViewById(R.id.dni);
		mEdtPoliza = (EditText) findViewById(R.id.poliza);
		mEdtAANombre = (EditText) findViewById(R.id.aa_nombre);
		mEdtAAEmail = (EditText) findViewById(R.id.aa_mail);
		mEdtAAMovil = (EditText) findViewById(R.id.aa_telefono);
		chPrivacidad = (CheckBox) findViewById(R.id.privacidad);
		chServicio = (CheckBox) findViewById(R.id.servicio);
		mBtnVehicle = (Button) findViewById(R.id.btn_select_vehicle);

		mDescView = (TextView) findViewById(R.id.desc);
		mDescView.setText(Html.fromHtml(getString(R.string.accidente_desc)));
		mDescView.setMovementMethod(new LinkTextMovementMethod(getString(R.string.alerta_accidente_title)));

		mListDialog =
				ChooseVehicleRouteDialog.get(getSupportFragmentManager(), RQ_DIALOG_VEHICULOS, getString(R.string.choose_vehicle_for_policy));
	}

	@Override
	protected void onStart() {
		// The list of vehicles with a policy is rebuilt on every start. If there is at least one,
		// the vehicle picker button is shown; with none, the free-text policy field is shown
		// instead. getEmailText later reads the policy from whichever of the two is visible.
		mVehiclesAdapter = new VehicleAdapter(mContext, DAOFactory.instance.getDAOVehicles(mContext).getAllWithPolicy());
		if (mVehiclesAdapter.getCount() > 0) {
			mBtnVehicle.setVisibility(View.VISIBLE);
		}
		else {
			mEdtPoliza.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		doUnbindService();
		super.onStop();
	}

	/**
	 * Stays null until onServiceConnected runs, and again after a disconnect; the toggle listener
	 * does nothing while it is null.
	 */
	private SpeedService mBoundService;
	private boolean mIsBound;

	/**
	 * initializeViews dereferences mBoundService, so it is called only from here, after the
	 * service is assigned and registered as a client.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((SpeedService.LocalBinder) service).getService();
			mBoundService.addClient();
			initializeViews();
		}

		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	/**
	 * The service is started before binding with flags 0 (no BIND_AUTO_CREATE), so the bind
	 * connects to the already started service, which keeps running after unbind. The loading
	 * dialog stays up until the connection callback hides it.
	 */
	void doBindService() {
		if (!mIsBound) {
			Intent intentService = new Intent(mContext, SpeedService.class);

			startService(intentService);
			bindService(intentService, mConnection, 0);
			loadingVisible(true, null);
		}
		mIsBound = true;
	}

	/**
	 * removeClient is skipped when the connection never arrived, so it pairs only with an
	 * addClient made in onServiceConnected.
	 */
	void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			if (mBoundService != null) {
				mBoundService.removeClient();
			}
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * Text listeners are attached before the stored values are written into the fields, so each
	 * setText also runs afterTextChanged.
	 */
	private void initializeViews() {
		mEdtNombre.addTextChangedListener(this);
		mEdtApellido.addTextChangedListener(this);
		mEdtMovil.addTextChangedListener(this);
		mEdtMail.addTextChangedListener(this);
		mEdtDni.addTextChangedListener(this);
		mEdtPoliza.addTextChangedListener(this);
		mEdtAANombre.addTextChangedListener(this);
		mEdtAAEmail.addTextChangedListener(this);
		mEdtAAMovil.addTextChangedListener(this);
		mEdtNombre.setText(mStorage.getString("mis_datos_nombre", null));
		mEdtApellido.setText(mStorage.getString("mis_datos_apellidos", null));
		mEdtMovil.setText(mStorage.getString("mis_datos_tlf", null));
		mEdtMail.setText(mStorage.getString("mis_datos_email", null));
		mEdtDni.setText(mStorage.getString("mis_datos_dni", null));
		mEdtPoliza.setText(mStorage.getString("daa_poliza", null));
		mEdtAANombre.setText(mStorage.getString("daa_aa_nombre", null));
		mEdtAAEmail.setText(mStorage.getString("daa_aa_mail", null));
		mEdtAAMovil.setText(mStorage.getString("daa_aa_tlf", null));
		chPrivacidad.setMovementMethod(new LinkTextMovementMethod(getString(R.string.privacy_title)));
		chServicio.setMovementMethod(new LinkTextMovementMethod(getString(R.string.terms_use_title)));
		// When detection is already running, the form is hidden and the toggle is enabled even if
		// the consent boxes are unchecked.
		if (mBoundService.isSensing()) {
			mToggleActivate.setChecked(true);
			mToggleActivate.setEnabled(true);
			mForm.setVisibility(View.GONE);
		}
		else {
			mToggleActivate.setChecked(false);
			mForm.setVisibility(View.VISIBLE);
		}
		loadingVisible(false, null);
		// Listeners are attached only after the initial setChecked, so restoring the toggle does
		// not call enableAccidente or disableAccidente or rewrite the stored state.
		mToggleActivate.setOnCheckedChangeListener(mAccidentToggleListener);
		chPrivacidad.setOnCheckedChangeListener(mCheckedChangeListener);
		chServicio.setOnCheckedChangeListener(mCheckedChangeListener);
	}

	private CompoundButton.OnCheckedChangeListener mAccidentToggleListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean state) {
			if (mBoundService != null) {
				// Enabling requires every field to pass validation. On failure the toggle is set back
				// off; CompoundButton does not call this listener again from inside it, so detection
				// and its stored state stay off.
				if (state) {
					CharSequence emailText = getEmailText();
					if (emailText != null) {
						mBoundService.enableAccidente();
						AnalyticsHelper.getInstance().trackDetectorAccidenteActivado();
						mForm.setVisibility(View.GONE);
					}
					else {
						buttonView.setChecked(false);
						showAlert(getString(R.string.accidente_campos_obligatorios), null);
						return;
					}

				}
				else {
					mBoundService.disableAccidente();
					// Clearing both consent boxes fires mCheckedChangeListener, which disables the
					// toggle until both are checked again.
					chPrivacidad.setChecked(false);
					chServicio.setChecked(false);
					mForm.setVisibility(View.VISIBLE);
				}

				// Reached after a successful enable or after any disable; a failed enable returns
				// earlier, so nothing is stored.
				Common.setServiceEnable(mContext, Constants.SERVICE_ACCIDENTE, state);
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// The toggle stays disabled unless both the privacy and the terms boxes are checked.
			mToggleActivate.setEnabled(chPrivacidad.isChecked() && chServicio.isChecked());
		}
	};

	/**
	 * Returns an empty string when every check passes and null otherwise. The field values are
	 * written to storage before validation, so they are saved even when validation fails.
	 */
	private CharSequence getEmailText() {
		CharSequence retVal = null;
		boolean ok = true;
		TextView mEdtPoliza;
		// The policy is read from the text field when it is visible; otherwise it is read from the
		// vehicle button's label.
		if (this.mEdtPoliza.getVisibility() == View.VISIBLE) {
			mEdtPoliza = this.mEdtPoliza;
		}
		else {
			mEdtPoliza = mBtnVehicle;
		}
		CharSequence nombre = mEdtNombre.getText();
		CharSequence apellido = mEdtApellido.getText();
		CharSequence movil = mEdtMovil.getText();
		CharSequence mail = mEdtMail.getText();
		CharSequence dni = mEdtDni.getText();
		CharSequence poliza = mEdtPoliza.getText();
		CharSequence aaNombre = mEdtAANombre.getText();
		CharSequence aaMail = mEdtAAEmail.getText();
		CharSequence aaMovil = mEdtAAMovil.getText();

		mStorage.putString("daa_nombre", nombre.toString());
		mStorage.putString("daa_apellido", apellido.toString());
		mStorage.putString("daa_tlf", movil.toString());
		mStorage.putString("daa_mail", mail.toString());
		mStorage.putString("daa_dni", dni.toString());
		mStorage.putString("daa_aa_nombre", aaNombre.toString());
		mStorage.putString("daa_poliza", poliza.toString());
		mStorage.putString("daa_aa_mail", aaMail.toString());
		mStorage.putString("daa_aa_tlf", aaMovil.toString());

		// All checks run without an early exit, so every invalid field turns yellow in one pass.
		if (TextUtils.isEmpty(nombre)) {
			ok = false;
			mEdtNombre.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(apellido)) {
			ok = false;
			mEdtApellido.setBackgroundResource(R.color.yellow);
		}
		// The phone must be an optional plus followed by 9 to 13 digits: "+34600111222" (11
		// digits) passes, "12345" fails.
		if (TextUtils.isEmpty(movil) || !Pattern.matches("\\+?[0-9]{9,13}", movil.toString())) {
			ok = false;
			mEdtMovil.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(mail) || !Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", mail.toString())) {
			ok = false;
			mEdtMail.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(dni)) {
			ok = false;
			mEdtDni.setBackgroundResource(R.color.yellow);
		}
		// When the vehicle button is the source, a label still equal to the hint string means no
		// vehicle was chosen.
		if (TextUtils.isEmpty(poliza) ||
				TextUtils.equals(poliza, getString(R.string.accidente_poliza_hint))) {
			ok = false;
			mEdtPoliza.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(aaNombre) && !Pattern.matches("\\+?[0-9]{9,13}", aaNombre.toString())) {
			ok = false;
			mEdtAANombre.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(aaMail) || !Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", aaMail.toString())) {
			ok = false;
			mEdtAAEmail.setBackgroundResource(R.color.yellow);
		}
		if (TextUtils.isEmpty(aaMovil) || !Pattern.matches("\\+?[0-9]{9,13}", aaMovil.toString())) {
			ok = false;
			mEdtAAMovil.setBackgroundResource(R.color.yellow);
		}

		if (ok) {
			retVal = "";
		}

		return retVal;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Resets the background of whichever EditText has focus, not necessarily the one whose
		// text changed; this clears the yellow mark while the user types.
		View v = getCurrentFocus();
		if (v instanceof EditText) {
			((EditText) v).setBackgroundResource(R.drawable.bg_grey_edtx);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Returns null for any dialog id other than RQ_DIALOG_VEHICULOS.
	 */
	@Override
	public BaseAdapter getAdapter(int dialogId) {
		BaseAdapter retVal = null;
		switch (dialogId) {
			case RQ_DIALOG_VEHICULOS :
				retVal = mVehiclesAdapter;
				break;
		}

		return retVal;
	}

	@Override
	public AdapterView.OnItemClickListener getListener(int dialogId) {
		AdapterView.OnItemClickListener retVal = null;
		switch (dialogId) {
			case RQ_DIALOG_VEHICULOS :
				retVal = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Clears a yellow validation mark on the button and shows the chosen
						// vehicle's policy as its label, which getEmailText reads as the policy
						// value.
						mBtnVehicle.setBackgroundResource(R.drawable.bg_grey_border);
						Vehicle item = (Vehicle) parent.getItemAtPosition(position);
						mBtnVehicle.setText(item.getPolicy());
						mListDialog.dismiss();
					}
				};
				break;
		}

		return retVal;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_select_vehicle :
				// Opens the vehicle dialog under RQ_DIALOG_VEHICULOS, so the dialog gets the
				// vehicle adapter and listener from the two data source methods above.
				mListDialog.show(getSupportFragmentManager(), RQ_DIALOG_VEHICULOS);
				break;
		}
	}
}
