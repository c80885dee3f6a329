/*
 * Builds the claim-report form and turns it into an email. Personal data is pre-filled from local
 * storage, and the user picks the claim date, the claim type and, when insured vehicles with a
 * policy exist, a vehicle instead of typing the policy. On send, getEmailText checks every
 * required field and marks the failing ones yellow; valid text is passed to a mail intent and
 * tracked in analytics, otherwise an alert is shown. The list dialogs get their adapter and item
 * listener from this fragment through getAdapter and getListener, keyed by dialog id. Typing in a
 * field clears its mark, and the scroll offset survives pause and resume.
 */
package pelsanor.android.directseguros.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welmelio.storagemanager.Storage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterOptionListDialog;
import pelsanor.android.directseguros.adapter.AdapterVehiculosGasolina;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.dialog.ChooseVehicleRouteDialog;
import pelsanor.android.directseguros.dialog.DatePickerFragment;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.LocalLinkMovementMethod;

public class SiniestroFragment 
			extends MenuItemDetailFragment 
			implements TextWatcher, View.OnClickListener, DatePickerDialog.OnDateSetListener, ListDialogFragment.ListDialogDataSource {
	
	/**
	 * Dialog ids that getAdapter and getListener switch on: 0 is the claim-type list and -1 the
	 * vehicle list. -1 is also passed as the request code to the vehicle alert and the vehicle
	 * dialog.
	 */
	private static final int DIALOG_TIPO_ID = 0;
	private static final int RQ_DIALOG_VEHICULOS = -1;
	private static final String TAG_DIALOG_VEHICULOS = "alerta_vehiculos";
	
	private AdapterVehiculosGasolina mVehiclesAdapter;
	private ChooseVehicleRouteDialog mListDialog;
	private AlertDialogFragment mAlertVehiculos;
	private EditText mEdtMatricula;
	/**
	 * Vehicle chosen in the vehicle list. When set, its registration and policy replace the
	 * on-screen values in the email body.
	 */
	private Vehicle mVehicle;
	private Button mBtnVehicle;
	
	
	
	private ScrollView mScroll;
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
	//******************************//
	private DatePickerFragment mDateDialogFragment;
	private Calendar mCalendar;
	private SimpleDateFormat mFormatter;
	private ListDialogFragment mTipoSiniestro;
	//******************************//
	private int mScrollPosition;
	private AlertDialogFragment mAlert;
	
	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_siniestro);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_siniestro_step1, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Looked up by tag so the same alert instance is reused across view re-creation.
		mAlertVehiculos = AlertDialogFragment.get(getChildFragmentManager(), TAG_DIALOG_VEHICULOS);
		
		// Check the vehicles available at this moment
		view.post(new Runnable() {
			@Override
			public void run() {
				// This block is posted, so it runs after onViewCreated returns. By then the view
				// lookups below have assigned mEdtPoliza, mBtnVehicle and mEdtMatricula, which it
				// uses.
				List<Vehicle> vehicles = DAOFactory.instance.getDAOVehicles(getActivity()).getAllWithPolicy();

				Boolean isThereRegisteredClient = null;
				isThereRegisteredClient = Common.getStorage(getActivity()).getBoolean("mis_datos_cliente", null);
				
				// A missing flag counts as a registered client. Only a stored false skips the
				// lookup, which leaves the adapter null and the manual policy fields visible.
				if (isThereRegisteredClient == null || isThereRegisteredClient == true) {
					// With no vehicle list the user is told to register a vehicle. The adapter
					// stays null, so the branch below shows the typed policy and registration
					// fields.
					if (vehicles == null) {
						mAlertVehiculos.setMessage(getString(R.string.siniestro_alta_vehiculo))
							.setPossitiveButton(getString(R.string.dialog_accept), RQ_DIALOG_VEHICULOS)
							.show(getChildFragmentManager(), TAG_DIALOG_VEHICULOS);
					} else {
						mVehiclesAdapter = new AdapterVehiculosGasolina(getActivity(), vehicles);
					}
				}
				
				// With vehicles available the policy is picked from a list instead of typed
				if (mVehiclesAdapter != null) {
					mEdtPoliza.setVisibility(View.GONE);
					mBtnVehicle.setVisibility(View.VISIBLE);
				} else {
					mEdtPoliza.setVisibility(View.VISIBLE);
					mEdtMatricula.setVisibility(View.VISIBLE);
					mBtnVehicle.setVisibility(View.GONE);
				}
				
			}
		});
		
		mScroll = (ScrollView) view.findViewById(R.id.scroll);
		mEdtNombre = (QEditText) view.findViewById(R.id.nombre);
		mEdtApellidos = (QEditText) view.findViewById(R.id.apellidos);
		mEdtTel = (QEditText) view.findViewById(R.id.telefono);
		mEdtPoliza = (QEditText) view.findViewById(R.id.poliza);
		mEdtFecha = (Button) view.findViewById(R.id.fecha);
		mEdtDireccion = (QEditText) view.findViewById(R.id.direccion);
		mEdtLocalidad = (QEditText) view.findViewById(R.id.localidad);
		mEdtProvincia = (QEditText) view.findViewById(R.id.provincia);
		mEdtPais = (QEditText) view.findViewById(R.id.pais);
		mBtnTipo = (Button) view.findViewById(R.id.tipo);
		mEdtDescripcion = (QEditText) view.findViewById(R.id.descripcion);
		mChPrivacidad = (CheckBox) view.findViewById(R.id.privacidad);
		mBtnEnviar = (Button) view.findViewById(R.id.enviar);
		mBtnVehicle = (Button) view.findViewById(R.id.btn_select_vehicle);
		mEdtMatricula = (EditText) view.findViewById(R.id.matricula);
		mListDialog = ChooseVehicleRouteDialog.get(getChildFragmentManager(), RQ_DIALOG_VEHICULOS, getString(R.string.choose_vehicle_for_policy));
		

		// Every typed field uses this fragment as its watcher. That lets afterTextChanged clear
		// the yellow mark that getEmailText leaves on an empty or invalid field.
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
		
		
		Storage storage = Common.getStorage(getActivity());
		
		// Contact fields are pre-filled from the values stored under the mis_datos keys.
		mEdtNombre.setText(storage.getString("mis_datos_nombre", null));
		mEdtApellidos.setText(storage.getString("mis_datos_apellidos", null));
		mEdtTel.setText(storage.getString("mis_datos_tlf", null));
		mEdtPoliza.setText(storage.getString("mis_datos_dni", null));
		
		
		// The send button's enabled state follows the privacy check box.
		mChPrivacidad.setOnCheckedChangeListener(mPrivacidadChangeListener);
		mChPrivacidad.setMovementMethod(new LocalLinkMovementMethod(getString(R.string.privacy_title)));
		
		mDateDialogFragment = new DatePickerFragment();
		mTipoSiniestro = ListDialogFragment.get(getChildFragmentManager(), DIALOG_TIPO_ID, R.layout.fragment_tipo_siniestro_dialog);
		// Shared alert that shows validation messages through showAlert.
		mAlert = AlertDialogFragment.get(getChildFragmentManager(), null)
				.setPossitiveButton(getString(R.string.dialog_accept), RQ_DIALOG_VEHICULOS);

	}
	
	
	
	@Override
	public void onPause() {
		mScrollPosition = mScroll.getScrollY();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The restore is posted so it runs after the view has been laid out again, not during
		// onResume itself.
		mScroll.post(new Runnable() {
			@Override
			public void run() {
				mScroll.scrollTo(0, mScrollPosition);
			}
		});
	}
	
	private AdapterView.OnItemClickListener mTipoSiniestroClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// The chosen type replaces the placeholder text, so the type check in getEmailText
			// passes. Resetting the background removes a yellow mark.
			mBtnTipo.setText((String) adapter.getItemAtPosition(position));
			mTipoSiniestro.dismiss();
			mBtnTipo.setBackgroundResource(R.drawable.bg_grey_border);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener mPrivacidadChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mBtnEnviar.setEnabled(isChecked);
		}
	};
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		// The calendar and formatter are created on first use and reused for later picks.
		if (mCalendar == null)
			mCalendar = Calendar.getInstance();
		
		mCalendar.set(Calendar.YEAR, year);
		// monthOfYear is zero-based, and Calendar.MONTH uses the same base. So a value of 2 is
		// formatted as 03 by the dd/MM/yyyy pattern.
		mCalendar.set(Calendar.MONTH, monthOfYear);
		mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		if (mFormatter == null)
			mFormatter = new SimpleDateFormat("dd/MM/yyyy");
		
		// load time in edittext
		mEdtFecha.setText(mFormatter.format(mCalendar.getTime()));
		// The date button is not an EditText, so afterTextChanged will not clear its mark; it is
		// cleared here instead.
		mEdtFecha.setBackgroundResource(R.drawable.bg_grey_border);
	}
	
	@Override
	public boolean handleClick(View v) {
		// Returns true when the click is handled here; any other id is delegated to the parent's
		// handleClick.
		boolean retVal = true;
		
		switch (v.getId()) {
			case R.id.btn_select_vehicle:
				mListDialog.show(getChildFragmentManager(), RQ_DIALOG_VEHICULOS);
				break;
			case R.id.enviar:
				// A null result means at least one field failed validation and has been marked
				// yellow.
				CharSequence mailText = getEmailText();
				if (mailText != null) {
					// Opens a share chooser with the message/rfc822 type. The recipient comes from
					// a resource and the subject includes the selected claim type.
					Functions.intentShare(getActivity(), "message/rfc822", new String[] {getString(R.string.mail_addr)},
							getString(R.string.mail_subject, mBtnTipo.getText().toString()), mailText.toString(), 
							getString(R.string.app_name), getString(R.string.no_email_app));
					AnalyticsHelper.getInstance().trackEnviarSiniestro();
				} else {
					showAlert(getString(R.string.siniestro_alert_campos));
				}
				break;
			case R.id.fecha:
				mDateDialogFragment.show(getChildFragmentManager(), "datePicker");
				break;
			case R.id.tipo:
				mTipoSiniestro.show(getChildFragmentManager(), DIALOG_TIPO_ID);
				break;
			default:
				retVal = super.handleClick(v);
		}
		
		return retVal;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private void showAlert(String string) {
		mAlert.setMessage(string);
		mAlert.show(getChildFragmentManager(), null);
		
	}

	private CharSequence getEmailText() {
		CharSequence retVal = null;
		boolean ok = true;
		
		TextView polizaResumen;
		// The policy is read from the text field when it is visible. Otherwise it comes from the
		// vehicle button, whose text is the chosen vehicle summary or its placeholder.
		if (mEdtPoliza.getVisibility() == View.VISIBLE)
			polizaResumen = mEdtPoliza;
		else
			polizaResumen = mBtnVehicle;
		
		CharSequence nombre = mEdtNombre.getText();
		CharSequence apellido = mEdtApellidos.getText();
		CharSequence tlf = mEdtTel.getText();
		CharSequence poliza = polizaResumen.getText();
		CharSequence fecha = mEdtFecha.getText();
		CharSequence direccion = mEdtDireccion.getText();
		CharSequence localidad = mEdtLocalidad.getText();
		CharSequence provincia = mEdtProvincia.getText();
		CharSequence pais = mEdtPais.getText();
		CharSequence tipo = mBtnTipo.getText();
		CharSequence descripcion = mEdtDescripcion.getText();
		String matricula = mEdtMatricula.getText().toString();
		
		// The checks do not stop at the first failure, so a single send marks every problem field
		// at once.
		if (TextUtils.isEmpty(nombre)) {
			ok = false;
			mEdtNombre.setBackgroundResource(R.color.yellow);
		}
		
		if (TextUtils.isEmpty(apellido)) {
			ok = false;
			mEdtApellidos.setBackgroundResource(R.color.yellow);
		}
		
		// Accepts an optional leading plus followed by 9 to 13 digits only. For example,
		// "+34612345678" has 11 digits and passes, while "612 345 678" fails because of the
		// spaces.
		if (TextUtils.isEmpty(tlf) || !Pattern.matches("\\+?[0-9]{9,13}", tlf.toString())) {
			ok = false;
			mEdtTel.setBackgroundResource(R.color.yellow);
		}
		
		// The vehicle button still showing its placeholder text counts as no policy chosen.
		if (TextUtils.isEmpty(poliza) || TextUtils.equals(getString(R.string.siniestro_seleccion_vehiculo), poliza)) {
			ok = false;
			polizaResumen.setBackgroundResource(R.color.yellow);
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
		
		// The date and type buttons are compared with their placeholder labels, since they are
		// never empty, only unchanged.
		if (TextUtils.equals(fecha, getString(R.string.siniestro_fecha_upper))) {
			ok = false;
			mEdtFecha.setBackgroundResource(R.color.yellow);
		}
		
		if (TextUtils.equals(tipo, getString(R.string.siniestro_tipo_siniestro_upper))) {
			ok = false;
			mBtnTipo.setBackgroundResource(R.color.yellow);
		}
		

		// A chosen vehicle's data overrides what is on screen. The email therefore gets the
		// vehicle's policy rather than the button summary, and a registration even when the typed
		// field is hidden.
		if (mVehicle != null) {
			matricula = mVehicle.getRegistration();
			poliza = mVehicle.getPolicy();
		}
		
		// The registration is required in both modes. When no vehicle is chosen, the hidden
		// registration field can be empty and blocks sending.
		if (TextUtils.isEmpty(matricula)) {
			mEdtMatricula.setBackgroundResource(R.color.yellow);
			ok = false;
		}
		
		if (ok) {
			// The body has one line per field, each formatted through its own string template, in
			// a fixed order ending with the description.
			retVal = getString(R.string.mail_nombre_template, nombre) + "\n" +
				getString(R.string.mail_apellido_template, apellido) + "\n" +
				getString(R.string.mail_telefono_template, tlf) + "\n" +
				getString(R.string.mail_poliza_template, poliza) + "\n" +
				getString(R.string.mail_fecha_template, fecha) + "\n" +
				getString(R.string.mail_direccion_template, direccion) + "\n" +
				getString(R.string.mail_localidad_template, localidad) + "\n" +
				getString(R.string.mail_provincia_template, provincia) + "\n" +
				getString(R.string.mail_pais_template, pais) + "\n" +
				getString(R.string.mail_tipo_template, tipo) + "\n" +
				getString(R.string.mail_matricula_template, matricula) + "\n" +
				getString(R.string.mail_descripcion_template, descripcion) + "\n";
		}
		
		return retVal;
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		// Only the focused view is reset, which is the field being typed into, back to the normal
		// grey background. Programmatic setText on an unfocused field does not clear its mark.
		View editText = getView().findFocus();
		if (editText instanceof EditText) {
			editText.setBackgroundResource(R.drawable.bg_grey_edtx);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Not used
	}
	
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Not used
	}

	@Override
	public BaseAdapter getAdapter(int dialogId) {
		
		// The result is null for unknown ids, and also for the vehicle list when no vehicle
		// adapter was built.
		BaseAdapter retVal = null;
		
		switch (dialogId) {
			case RQ_DIALOG_VEHICULOS:
				retVal = mVehiclesAdapter;
				break;
			case DIALOG_TIPO_ID:
				// A new adapter over the tipos_siniestro array is built on each call.
				retVal = new AdapterOptionListDialog(getActivity(), getResources().getStringArray(R.array.tipos_siniestro));
			default:break;
		}
		
		return retVal;
	}
	
	@Override
	public AdapterView.OnItemClickListener getListener(int dialogId) {
		
		AdapterView.OnItemClickListener retVal = null;
		
		switch (dialogId) {
			case RQ_DIALOG_VEHICULOS:
				// Stores the tapped vehicle for getEmailText and shows it on the button through
				// the registration/policy template. It then clears the button's yellow mark and
				// closes the dialog.
				retVal = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						mBtnVehicle.setBackgroundResource(R.drawable.bg_grey_border);
						mVehicle = (Vehicle) adapterView.getItemAtPosition(position);
						mBtnVehicle.setText(getString(R.string.poliza_matricula_template,
								mVehicle.getRegistration(),
								mVehicle.getPolicy()));
						mListDialog.dismiss();
					}
				};
				break;
			case DIALOG_TIPO_ID:
				retVal = mTipoSiniestroClick;
			default:break;
		}
		
		return retVal;
	}
	
}
