package pelsanor.android.directseguros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.arellomobile.android.push.PushManager;
import com.facebook.Session;
import com.facebook.SessionState;
import com.framework.library.view.QEditText;
import com.welmelio.storagemanager.Storage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.connection.AbstractConnection;
import pelsanor.android.directseguros.connection.ConnectionFactory;
import pelsanor.android.directseguros.connection.ConnectionMisDatos;
import pelsanor.android.directseguros.dialog.DatePickerFragment;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.LocalLinkMovementMethod;
import pelsanor.android.directseguros.util.TwitterHelper;

public class MisDatosActivity extends AbstractActivity implements View.OnClickListener, TextWatcher,
		RadioGroup.OnCheckedChangeListener, AbstractConnection.DirectConnectionListener {

	/**
	 * {@code EditText} donde se almacena el nombre del usuario que modifica sus datos.
	 */
	private QEditText mEdtNombre;

	/**
	 * {@code EditText} donde se almacena el apellido del usuario que modifica sus datos.
	 */
	private QEditText mEdtApellidos;

	/**
	 * {@code EditText} donde se almacena el email del usuario que modifica sus datos.
	 */
	private QEditText mEdtMail;

	/**
	 * {@code EditText} donde se almacena el telefono del usuario que modifica sus datos.
	 */
	private QEditText mEdtTel;

	/**
	 * {@code EditText} donde se almacena el DNI del usuario que modifica sus datos.
	 */
	private QEditText mEdtDni;

	/**
	 * Checkbox relativo a la privacidad.
	 */
	private CheckBox mChPrivacidad;

	/**
	 * {@link View} que contiene los elementos referidos al segundo paso. Mostrado al indicar si el usuario es
	 * cliente o no.
	 */
	private View mSdStepView;

	/**
	 * {@link RadioGroup} donde el usuario indica si es o no cliente.
	 */
	private RadioGroup mRGCliente;

    /**
     * Diálogo utilizado para mostrar un selector de fechas.
     */
    private DatePickerFragment mDateDialogFragment;

    private Button mBtnFacebook;

	private Button mBtnGuardar;

    /**
     * Helper proporciona los métodos para acceder a los datos de twitter.
     */
    private TwitterHelper mTwitterHelper;

    private Button mTwitterView;

    /**
     * Storage manager, use put to cache a boolean in Storage to know if the user is already logged in.
     */
    private Storage mStorage;

    private static final int RQ_FACEBOOK_LOGIN = 1;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mis_datos);
        // Must be set before initializeViews, because updateFacebookUI writes to it.
        mStorage = Common.getStorage(mContext);
        mTwitterHelper = new TwitterHelper(this);
        // Restores a cached Facebook session before the views are set up, so the button shows the
        // right state.
        Session.openActiveSessionFromCache(this);
		// Encontrar las vistas
        instantiateViews();
		// Runs after instantiateViews so that restoring saved values fires the listeners already
		// attached: the client choice shows the second step and sets DNI visibility.
		initializeViews();
        // Inicializar el diálogo utilizado para mostrar un selector de fecha.
        mDateDialogFragment = new DatePickerFragment();
	}

    /**
     * Encontrar todas las vistas.
     */
	private void instantiateViews() {
        mEdtNombre = (QEditText) findViewById(R.id.nombre);
        mEdtApellidos = (QEditText) findViewById(R.id.apellidos);
        mEdtMail = (QEditText) findViewById(R.id.email);
        mEdtTel = (QEditText) findViewById(R.id.telefono);
        mEdtDni = (QEditText) findViewById(R.id.dni);
        mSdStepView = findViewById(R.id.sd_step);
        mChPrivacidad = (CheckBox) findViewById(R.id.privacidad);
        mBtnGuardar = (Button) findViewById(R.id.guardar);
        mRGCliente = (RadioGroup) findViewById(R.id.cliente);
        mTwitterView = (Button) findViewById(R.id.twitter);
        mBtnFacebook = (Button) findViewById(R.id.facebook);

		mEdtNombre.addTextChangedListener(this);
        mEdtApellidos.addTextChangedListener(this);
        mEdtTel.addTextChangedListener(this);
        mRGCliente.setOnCheckedChangeListener(this);
        mEdtDni.addTextChangedListener(this);
        mEdtMail.addTextChangedListener(this);
	}

    /**
     * Load the last input fields from storage, check privacy.
     */
	private void initializeViews() {
		// Attached before the saved value is applied, so a restored check also enables the save
		// button.
		mChPrivacidad.setOnCheckedChangeListener(mPrivacidadChangeListener);
		mChPrivacidad.setMovementMethod(new LocalLinkMovementMethod(getString(R.string.privacy_title)));
        Storage storage = Common.getStorage(mContext);
        mEdtNombre.setText(storage.getString("mis_datos_nombre", null));
        mEdtApellidos.setText(storage.getString("mis_datos_apellidos", null));
        mEdtMail.setText(storage.getString("mis_datos_email", null));
        mEdtDni.setText(storage.getString("mis_datos_dni", null));
        mEdtTel.setText(storage.getString("mis_datos_tlf", null));
        mChPrivacidad.setChecked(storage.getBoolean("datos_privacidad", false));
        updateFacebookUI();

        // A null result leaves both options unchecked and the second step hidden.
        Boolean cliente = storage.getBoolean("mis_datos_cliente", null);
        if (cliente != null) {
            if (cliente) {
                mRGCliente.check(R.id.si);
            } else {
                mRGCliente.check(R.id.no);
            }
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        updateTwitterUI();
    }

    private void updateTwitterUI() {
        // Runs on every resume, so the button and the use_twitter flag catch up after returning
        // from the Twitter login.
        if (TwitterHelper.isLoggedIn(mContext)) {
            mStorage.putBoolean("use_twitter", true);
            mTwitterView.setTextColor(getResources().getColor(R.color.black));
            mTwitterView.setBackgroundResource(R.color.yellow);
            mTwitterView.setText(R.string.mis_datos_logout_twitter_upper);
        } else {
            mStorage.putBoolean("use_twitter", false);
            mTwitterView.setTextColor(getResources().getColor(R.color.white));
            mTwitterView.setBackgroundResource(R.color.red);
            mTwitterView.setText(R.string.mis_datos_login_twitter_upper);
        }
    }

	@Override
	public void onClick(View v) {
		final int buttonId = v.getId();
		switch (buttonId) {
            case R.id.facebook:
                onClickLogin();
                break;
            case R.id.twitter:
                if (!TwitterHelper.isLoggedIn(this)) {
                    mTwitterHelper.login();
                } else {
                    mTwitterHelper.logout();
                    // Logout refreshes the button at once; a login is reflected in the next
                    // onResume.
                    updateTwitterUI();
                }
                break;
            case R.id.guardar:
			// Validates and, when every field passes, also saves the values to storage and sends
			// the push tag before returning the connection.
			final ConnectionMisDatos connection = getEmailText();
			if (connection != null) {
                // The saved alert is shown before the request is sent; the connection callbacks do
                // nothing with the outcome.
                showAlert(Html.fromHtml(getString(R.string.mis_datos_alert_guardados)), null);
				connection.request();
            } else {
                showAlert(getString(R.string.mis_datos_alert_campos), null);
			}
			break;
            case R.id.fecha:
                mDateDialogFragment.show(getSupportFragmentManager(), "datePicker");
                break;
		}
	}

	/**
	 * Valida los campos del formulario. Si son correctos guarda los datos y devuelve la conexión rellena con el
	 * modelo de datos; en caso contrario marca los campos erróneos y devuelve {@code null}.
	 * @see ConnectionMisDatos
	 */
	private ConnectionMisDatos getEmailText() {
		boolean allOk = true;
		final CharSequence nombre = mEdtNombre.getText();
		final CharSequence apellidos = mEdtApellidos.getText();
		final CharSequence email = mEdtMail.getText();
		CharSequence dni = mEdtDni.getText();
		final CharSequence tlf = mEdtTel.getText();

        if (TextUtils.isEmpty(nombre)) {
            allOk = false;
            mEdtNombre.setBackgroundResource(R.color.yellow);
        }

        if (TextUtils.isEmpty(apellidos)) {
            allOk = false;
            mEdtApellidos.setBackgroundResource(R.color.yellow);
        }

        // Pattern.matches must match the whole text: an optional "+" and then 9 to 13 digits, e.g.
        // "+34600111222" passes and "600 111 222" fails.
        if (TextUtils.isEmpty(tlf) || !Pattern.matches("\\+?[0-9]{9,13}", tlf.toString())) {
            allOk = false;
            mEdtTel.setBackgroundResource(R.color.yellow);
        }

        // The email is only checked for being non-empty.
        if (TextUtils.isEmpty(email)) {
            allOk = false;
            mEdtMail.setBackgroundResource(R.color.yellow);
        }

		final int cliente = mRGCliente.getCheckedRadioButtonId();
        // No client choice fails validation without highlighting any field.
        if (cliente == -1) {
            allOk = false;
		}

        if (cliente == R.id.si) {
            if (TextUtils.isEmpty(dni)) {
                allOk = false;
                mEdtDni.setBackgroundResource(R.color.yellow);
            }
		} else {
			// Si no es cliente borrar el DNI.
			dni = "";
		}

		final ConnectionMisDatos connection;
		if (allOk) {
            final Map<String, Object> pushTags = new HashMap<String, Object>();
            // The push tag "user" is the upper-cased DNI, or empty for non-clients.
            pushTags.put("user", dni.toString().toUpperCase());
            PushManager.sendTags(mContext, pushTags, null);
			connection = ConnectionFactory.instance.getConnectionMisDatos(mContext, this)
                    .setNombre(nombre.toString())
                    .setApellidos(apellidos.toString())
                    .setEmail(email.toString())
                    .setDNI(dni.toString())
                    .setTelefono(tlf.toString())
					.setCliente(R.id.si == cliente);
			connection.setUseError(false);
            // Saved under the same keys initializeViews reads, and only when validation passes.
            mStorage.putString("mis_datos_nombre", nombre.toString());
            mStorage.putString("mis_datos_apellidos", apellidos.toString());
            mStorage.putString("mis_datos_email", email.toString());
            mStorage.putString("mis_datos_dni", dni.toString());
            mStorage.putString("mis_datos_tlf", tlf.toString());
            mStorage.putBoolean("mis_datos_cliente", R.id.si == cliente);
            mStorage.putBoolean("datos_privacidad", mChPrivacidad.isChecked());
		} else {
			connection = null;
		}

		return connection;
	}

    private void updateFacebookUI() {
        final Session session = Session.getActiveSession();
        if (session != null && session.getState().isOpened()) {
            mBtnFacebook.setBackgroundResource(R.color.yellow);
            mBtnFacebook.setTextColor(getResources().getColor(R.color.black));
            mStorage.putBoolean("use_facebook", true);
            mBtnFacebook.setText(R.string.mis_datos_logout_facebook_upper);
        } else {
            mBtnFacebook.setTextColor(getResources().getColor(R.color.white));
            mBtnFacebook.setBackgroundResource(R.color.red);
            mStorage.putBoolean("use_facebook", false);
            mBtnFacebook.setText(R.string.mis_datos_login_facebook_upper);
        }
    }

	/**
	 * Listener para cuando la casilla de privacidad no se encuentra marcada el botón de guardado esté inactivo.
	 */
	private CompoundButton.OnCheckedChangeListener mPrivacidadChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mBtnGuardar.setEnabled(isChecked);
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves all fields, so it clears the yellow highlight on the focused field,
		// whichever one changed.
		final View v = getCurrentFocus();
        if (v instanceof EditText) {
            ((EditText) v).setBackgroundResource(R.drawable.bg_grey_edtx);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The second step is shown on the first choice and stays visible afterwards.
        if (mSdStepView.getVisibility() != View.VISIBLE) {
			mSdStepView.setVisibility(View.VISIBLE);
		}
        mEdtDni.setVisibility(R.id.si == checkedId ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onConnectionComplete(AbstractConnection connection) {
	}

	@Override
	public void onConnectionFail(AbstractConnection connection) {
	}

    /***************************************** FACEBOOK */
    @Override
    protected void onStop() {
        // Removes the callback so the session does not call back into a stopped activity.
        final Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(mFacebookCallback);
        }
        super.onStop();
    }

    private void onClickLogin() {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(this);
            Session.setActiveSession(session);
        }
        // An open session is closed and its token cleared; this acts as logout.
        if (session.isOpened()) {
            session.closeAndClearTokenInformation();
            updateFacebookUI();
            return;
        } else if (!session.isClosed()) {
            final Session.OpenRequest openRequest = new Session.OpenRequest(this).setCallback(mFacebookCallback).setRequestCode
                    (RQ_FACEBOOK_LOGIN).setPermissions("email", "publish_actions");
            session.openForPublish(openRequest);
        } else {
            // A closed session cannot be reopened, so a new active session is opened instead.
            Session.openActiveSession(this, true, mFacebookCallback);
        }
    }

    private Session.StatusCallback mFacebookCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            updateFacebookUI();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the login result to the Facebook session, then refreshes the button.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        updateFacebookUI();
    }

}
