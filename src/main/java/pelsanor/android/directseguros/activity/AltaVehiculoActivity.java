/*
 * Lets the user add or edit a vehicle. onCreate builds the views, then loadData fills them from a
 * Parcelable "extra_vehicle" or starts with an empty Vehicle. That Vehicle is shared and changed
 * by the client radio listener and by saveData. saveData marks every empty required field yellow,
 * and typing or picking a fuel clears the mark. When all fields are filled, it copies them into
 * the Vehicle, sends a remote registration request whose callbacks do nothing, and stores the
 * vehicle locally. Save is enabled only while the privacy box is checked.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.StringArrayAdapter;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.connection.AbstractConnection;
import pelsanor.android.directseguros.connection.ConnectionFactory;
import pelsanor.android.directseguros.connection.ConnectionRegistrarVehiculo;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAOVehicles;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.LinkTextMovementMethod;
import pelsanor.android.directseguros.view.Suffix;

/**
 * The activity is its own TextWatcher for the form fields and the data source of the fuel list
 * dialog.
 */
public class AltaVehiculoActivity extends AbstractActivity implements View.OnClickListener, ListDialogFragment.ListDialogDataSource, TextWatcher {

    // CONSTANTES
    private final static int DIALOG_COMBUSTIBLE_ID = 0;

    /**
     * Index into R.array.fuel: the edited vehicle's fuel, or 0 until a fuel is picked from the dialog.
     */
    private int mSelectedFuel;

    // VISTA
    private RadioGroup mVehicleType;
    private EditText mVehicleVendor;
    private EditText mVehicleModel;
    private EditText mVehicleId;
    private EditText mVehicleColor;
    private EditText mVehicleYear;
    /**
     * Consumption field that shows the suffix set in initViews.
     */
    private Suffix mVehicleConsumption;
    private EditText mPolicy;
    private CheckBox mCheckPrivacidad;
    private RadioGroup mRGCliente;
    private Button mBtnSave;

    // BBDD
    private DAOVehicles mDao;

    // DATA
    private Vehicle mVehicle;

    // DIALOGS
    private StringArrayAdapter mFuelAdapter;
    private Button mSpinner;
    /**
     * The fuel list dialog, known by DIALOG_COMBUSTIBLE_ID and fed by getAdapter and getListener.
     */
    private ListDialogFragment mCombustibleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alta_vehiculo);
        // initViews must come first: loadData uses mFuelAdapter, built at the end of initViews,
        // and relies on the radio listener already being attached.
        initViews();
        loadData();

        mDao = DAOFactory.instance.getDAOVehicles(mContext);
    }

    /**
     * Método encargado de cargar los datos del vehículo
     */
    private void loadData() {
        Bundle extras = getIntent().getExtras();
        // After this method mVehicle is never null, since a missing extra or parcel falls through
        // to a new Vehicle.
        mVehicle = null;
        if (extras != null) {
            mVehicle = (Vehicle) extras.getParcelable("extra_vehicle");
            if (mVehicle != null) {
                // The type is stored as a drawable resource id. ic_coche selects the car radio and
                // any other value selects moto.
                mVehicleType.check(mVehicle.getType() == R.drawable.ic_coche ? R.id.car : R.id.moto);
                mVehicleVendor.setText(mVehicle.getVendor());
                mVehicleModel.setText(mVehicle.getModel());
                mVehicleId.setText(mVehicle.getRegistration());
                mVehicleColor.setText(mVehicle.getColor());
                mVehicleYear.setText(mVehicle.getYear());
                mPolicy.setText(mVehicle.getPolicy());
                mSelectedFuel = mVehicle.getFuel();
                // The stored fuel is an index into R.array.fuel, so it must lie within that array
                // for getItem to find a label.
                mSpinner.setText(mFuelAdapter.getItem(mSelectedFuel));
                // check fires mClienteChangeListener, which sets the vehicle's flag again and
                // shows or hides the policy field to match.
                mRGCliente.check(mVehicle.isASeguradoDirect() ? R.id.si : R.id.no);
                mVehicleConsumption.setText(String.valueOf(mVehicle.getConsumption()));
                // An existing vehicle counts as already accepted, and checking the box enables
                // Save through mPrivacidadCheckListener.
                mCheckPrivacidad.setChecked(true);
            }
        }
        if (mVehicle == null) {
            mVehicle = new Vehicle();
        }
    }

    public void initViews() {
        mVehicleType = (RadioGroup) findViewById(R.id.vehicle_type);
        mVehicleVendor = (EditText) findViewById(R.id.vendor);
        mVehicleModel = (EditText) findViewById(R.id.model);
        mVehicleId = (EditText) findViewById(R.id.registration);
        mVehicleColor = (EditText) findViewById(R.id.color);
        mVehicleYear = (EditText) findViewById(R.id.year);
        mSpinner = (Button) findViewById(R.id.fuel);
        mVehicleConsumption = (Suffix) findViewById(R.id.consumption);
        mCheckPrivacidad = (CheckBox) findViewById(R.id.privacidad);
        mBtnSave = (Button) findViewById(R.id.save);
        mPolicy = (EditText) findViewById(R.id.poliza);
        mRGCliente = (RadioGroup) findViewById(R.id.cliente);
        // The client question is shown only when the stored "mis_datos_cliente" flag is true.
        findViewById(R.id.cliente_container).setVisibility(Common.getStorage(this).getBoolean("mis_datos_cliente", false) ? View.VISIBLE : View.GONE);
        mRGCliente.setOnCheckedChangeListener(mClienteChangeListener);

        // Every watched field reports to afterTextChanged, which clears the yellow mark on the
        // focused field.
        mVehicleVendor.addTextChangedListener(this);
        mVehicleModel.addTextChangedListener(this);
        mVehicleId.addTextChangedListener(this);
        mVehicleColor.addTextChangedListener(this);
        mVehicleColor.addTextChangedListener(this);
        mVehicleYear.addTextChangedListener(this);
        mVehicleConsumption.addTextChangedListener(this);
        mPolicy.addTextChangedListener(this);

        mCombustibleDialog = ListDialogFragment.get(getSupportFragmentManager(), DIALOG_COMBUSTIBLE_ID, R.layout.layout_adapter_dialog_simple_list);
        mVehicleConsumption.setSuffix(getString(R.string.vehiculos_consumption_suffix));
        mCheckPrivacidad.setOnCheckedChangeListener(mPrivacidadCheckListener);
        mCheckPrivacidad.setMovementMethod(new LinkTextMovementMethod(getString(R.string.privacy_title)));

        // Built from R.array.fuel. A position in this adapter is the fuel index stored in the
        // vehicle.
        mFuelAdapter = new StringArrayAdapter(mContext, getResources().getStringArray(R.array.fuel));
    }

    //******************************************************************************************
    //********************************* OBTENCION DE DATOS *************************************
    //******************************************************************************************
    public void saveData() {
        // Every check below runs, with no early return, so all empty fields are marked in one
        // pass.
        boolean ok = true;
        String vendor, model, registration, color, year, consumption, policy;
        vendor = mVehicleVendor.getText().toString();
        model = mVehicleModel.getText().toString();
        registration = mVehicleId.getText().toString();
        color = mVehicleColor.getText().toString();
        year = mVehicleYear.getText().toString();
        consumption = mVehicleConsumption.getText().toString();
        policy = mPolicy.getText().toString();

        if (TextUtils.isEmpty(vendor)) {
            ok = false;
            mVehicleVendor.setBackgroundResource(R.color.yellow);
        }
        if (TextUtils.isEmpty(model)) {
            ok = false;
            mVehicleModel.setBackgroundResource(R.color.yellow);
        }
        if (TextUtils.isEmpty(registration)) {
            ok = false;
            mVehicleId.setBackgroundResource(R.color.yellow);
        }
        if (TextUtils.isEmpty(color)) {
            ok = false;
            mVehicleColor.setBackgroundResource(R.color.yellow);
        }
        if (TextUtils.isEmpty(year)) {
            ok = false;
            mVehicleYear.setBackgroundResource(R.color.yellow);
        }
        if (TextUtils.isEmpty(consumption)) {
            ok = false;
            mVehicleConsumption.setBackgroundResource(R.color.yellow);
        }
        // The policy is required only while its field is visible, that is, after answering yes to
        // the client question. If the answer is no, an empty policy is accepted.
        if (mPolicy.getVisibility() == View.VISIBLE && TextUtils.isEmpty(policy)) {
            ok = false;
            mPolicy.setBackgroundResource(R.color.yellow);
        }
        // The fuel counts as missing while the button still shows its placeholder label.
        if (TextUtils.equals(mSpinner.getText(), getString(R.string.vehiculos_combustible_upper))) {
            mSpinner.setBackgroundResource(R.color.yellow);
            ok = false;
        }

        if (ok) {
            // The inverse of the mapping in loadData: the car radio becomes ic_coche and anything
            // else becomes ic_moto.
            mVehicle.setType(mVehicleType.getCheckedRadioButtonId() == R.id.car ? R.drawable.ic_coche : R.drawable.ic_moto);
            mVehicle.setVendor(vendor);
            mVehicle.setModel(model);
            mVehicle.setRegistration(registration);
            mVehicle.setColor(color);
            mVehicle.setYear(year);
            mVehicle.setFuel(mSelectedFuel);
            mVehicle.setConsumption(consumption);
            mVehicle.setPolicy(policy);

            // Both callbacks are empty, so the local insert below does not depend on the outcome
            // of this request.
            ConnectionRegistrarVehiculo connectionRegistrarVehiculo = ConnectionFactory.instance.getConnectionRegistrarVehiculo(mContext, new AbstractConnection.DirectConnectionListener() {
                @Override
                public void onConnectionFail(AbstractConnection conn) {
                }

                @Override
                public void onConnectionComplete(AbstractConnection conn) {

                }
            }).setVehiculo(mVehicle, Common.getStorage(mContext).getString("mis_datos_dni", ""));

            connectionRegistrarVehiculo.setUseError(false);
            connectionRegistrarVehiculo.request();

            // Success returns RESULT_OK to the caller and closes. Failure shows an alert and
            // leaves the form open for another try.
            if (mDao.insert(mVehicle)) {
                setResult(RESULT_OK);
                finish();
            } else {
                showAlert(getString(R.string.vehiculos_anadido_ko), null);
            }
        }
    }

    //******************************************************************************************
    //********************************* EVENT LISTENERS ****************************************
    //******************************************************************************************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                saveData();
                // Tracked on every Save tap, whether or not saveData passed validation.
                AnalyticsHelper.getInstance().trackVehiculo();
                break;
            case R.id.fuel:
                mCombustibleDialog.show(getSupportFragmentManager(), DIALOG_COMBUSTIBLE_ID);
                break;
        }
    }

    @Override
    public BaseAdapter getAdapter(int dialog) {
        // The dialog id is ignored because the fuel list is the only list dialog here.
        return mFuelAdapter;
    }

    @Override
    public AdapterView.OnItemClickListener getListener(int dialog) {
        return mFuelListener;
    }

    private CompoundButton.OnCheckedChangeListener mPrivacidadCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Save is enabled only while the privacy box is checked, so clearing it blocks saving
            // again.
            mBtnSave.setEnabled(isChecked);
        }
    };

    private RadioGroup.OnCheckedChangeListener mClienteChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Besides the flag, this switches the policy field's visibility, which decides whether
            // saveData requires it.
            if (checkedId == R.id.si) {
                mVehicle.setAseguradoDirect(true);
                mPolicy.setVisibility(View.VISIBLE);
            } else {
                mVehicle.setAseguradoDirect(false);
                mPolicy.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener mFuelListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position is kept as the fuel index. The background reset removes any
            // yellow highlight.
            mSelectedFuel = position;
            mSpinner.setText(mFuelAdapter.getItem(position));
            mSpinner.setBackgroundResource(R.drawable.bg_grey_border);
            mCombustibleDialog.dismiss();
        }
    };

    @Override
    public void afterTextChanged(Editable s) {
        // The background reset goes to whichever EditText has focus, not to the source of s.
        // Typing into the vendor field clears its own yellow mark because it is the focused view.
        View v = getCurrentFocus();
        if (v instanceof EditText)
            ((EditText) v).setBackgroundResource(R.drawable.bg_grey_edtx);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
