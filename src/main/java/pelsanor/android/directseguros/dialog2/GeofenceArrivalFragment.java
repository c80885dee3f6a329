/*
 * Runs the arrival-message dialog: the user looks up a destination address, types a message and
 * switches a toggle that registers or removes a geofence around that destination. Searching
 * geocodes the typed address, builds a DirectGeofence from the first match and saves it under the
 * "geofence" key. The toggle listener then hands that geofence to GeofenceAdder, or its id to
 * GeofenceRemover. Local broadcasts handled by GeofenceReceiver drive the loading state, alerts,
 * the geofence's enabled mark and toggle reverts. The toggle state goes to the SERVICE_LLEGADO
 * flag, the message goes to preferences on every edit, and onPause saves the geofence so
 * restoreGeofence can rebuild the screen.
 */
package pelsanor.android.directseguros.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.BaseActivity;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.geocode.GeocoderHelper;
import pelsanor.android.directseguros.geocode.GeofenceAdder;
import pelsanor.android.directseguros.geocode.GeofenceRemover;
import pelsanor.android.directseguros.geocode.GeofenceStorage;
import pelsanor.android.directseguros.model.DirectGeofence;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;
import pelsanor.android.directseguros.util.LinkTextMovementMethod;
import pelsanor.android.directseguros.util.TwitterHelper;

import app.prefs.CachedPreferences;

public class GeofenceArrivalFragment extends BaseRateDialogFragment implements
		View.OnClickListener, TextWatcher {

	private EditText mMessageField;

	private EditText mDestinationField;

	private GeofenceAdder mGeofenceAdder;

	private GeofenceRemover mGeofenceRemover;

	private GeofenceStorage mGeofenceStore;

	private GeocoderHelper mGeocoder;

	private TextView mCounter;

	private int mMaxChars;

	/**
	 * Current destination, taken from the arguments, from storage or from the last geocoding
	 * result; it stays null until one of these supplies it.
	 */
	private DirectGeofence mGeofence;

	private GeofenceReceiver mIntentReceiver;
	private IntentFilter mIntentFilter;

	private Button mTwitterButton, mFacebookButton;
	private CachedPreferences mPrefs;

	private Button mSearchButton;

	private TwitterHelper mTwitterHelper;

	private ToggleButton mEnable;
	private TextView mDesc;

	/**
	 * Set by GeofenceReceiver just before it flips the toggle after a failure, so the listener's
	 * next run skips adding or removing and only clears the flag and stores the new state.
	 */
	private boolean mCheckedFromFail = false;

	/**
	 * Set in onAttach, which runs before onCreateView, so restoreGeofence and the receiver can use
	 * it.
	 */
	private BaseActivity mActivity;

	public GeofenceArrivalFragment() {
		super();
	}

	/**
	 * Reacts to the toggle. Switching on requires a destination and a non-empty message, checked
	 * in that order, before the geofence is added; switching off removes the destination's
	 * geofence by id.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!mCheckedFromFail) {
				if (isChecked) {
					AnalyticsTracker.getInstance().sendAction(
							"Utilidades:Ya he llegado:Habilitar", null);
					if (mGeofence == null) {
						((BaseActivity) getActivity()).showAlert(
								getString(R.string.llegado_selecciona_destino),
								null);
						// The toggle is still reporting this change, so setChecked(false) does not
						// run the listener again. The disable branch is skipped and only the flag
						// below stores false.
						mEnable.setChecked(false);
						isChecked = false;
					} else if (!TextUtils.isEmpty(mMessageField.getText())) {
						// The adder is given the platform geofence built by toGeofence, whereas
						// the remover below is given only the id.
						List geofences = new ArrayList();
						geofences.add(mGeofence.toGeofence());
						mGeofenceAdder.start(geofences);
						Log.d("TEST", "Add geofences");
					} else {
						((BaseActivity) getActivity()).showAlert(
								getString(R.string.llegado_rellena_mensaje),
								null);
						// As above, this unticks the toggle without running the listener again, so
						// no removal of the destination's geofence is asked for.
						mEnable.setChecked(false);
						isChecked = false;
					}

				} else {
					AnalyticsTracker.getInstance().sendAction(
							"Utilidades:Ya he llegado:Desactivar", null);
					// The toggle can be reset here while no destination is selected
					if (mGeofence != null) {
						List<String> geofences = new ArrayList<String>();
						geofences.add(mGeofence.getId());
						mGeofenceRemover.removeGeofences(geofences);
						Log.d("TEST", "Remove geofences");
					}
				}
			} else {
				// This run came from the receiver's revert after a failure; clearing the flag here
				// makes the next user change behave normally.
				mCheckedFromFail = false;
			}

			// Runs on every path, including the failure revert, so the flag matches the toggle's
			// final state; restoreGeofence reads it when no destination came in the arguments.
			AppUtil.setFlag(getActivity(), Constants.SERVICE_LLEGADO, isChecked);
			Log.d("TEST", "mCheckedFromFail : " + mCheckedFromFail);
		}
	};

	/**
	 * Mirrors the Twitter login state in the button's colours and label and in the "use_twitter"
	 * preference; called from onResume and after logout.
	 */
	private void updateTwitterButton() {
		if (TwitterHelper.isLoggedIn(getActivity())) {
			mPrefs.putBoolean("use_twitter", true);
			mTwitterButton.setTextColor(getResources().getColor(R.color.black));
			mTwitterButton.setBackgroundResource(R.color.yellow);
			mTwitterButton.setText(R.string.mis_datos_logout_twitter_upper);
		} else {
			mPrefs.putBoolean("use_twitter", false);
			mTwitterButton.setTextColor(getResources().getColor(R.color.white));
			mTwitterButton.setBackgroundResource(R.color.red);
			mTwitterButton.setText(R.string.mis_datos_login_twitter_upper);
		}
	}

	/**
	 * Returns a new instance of {@link GeofenceArrivalFragment}.
	 * 
	 * @param fragmentManager
	 *            The fragment manager used to find the fragment.
	 * @param tag
	 *            The tag used to find the fragment in activity.
	 * @return If the fragment wasn't already added to activity, a new
	 *         {@link GeofenceArrivalFragment} instance is returned, otherwise
	 *         the same instance is returned.
	 */
	public static GeofenceArrivalFragment newInstance(
			FragmentManager fragmentManager, String tag,
			DirectGeofence geofence) {
		// When find returns an existing fragment it is returned unchanged and the geofence passed
		// here is ignored; only a new fragment gets it in its arguments.
		GeofenceArrivalFragment fragment = (GeofenceArrivalFragment) find(
				fragmentManager, tag);
		if (fragment == null) {
			fragment = new GeofenceArrivalFragment();

			Bundle args = new Bundle();
			args.putParcelable("geofence", geofence);
			fragment.setArguments(args);
		}

		return fragment;
	}

	/**
	 * Receives the fragment arguments from onCreateView, not saved state. A passed geofence counts
	 * as on only if it equals the stored one; without one, the stored geofence and the
	 * SERVICE_LLEGADO flag are used instead.
	 */
	private void restoreGeofence(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mGeofence = (DirectGeofence) savedInstanceState
					.getParcelable("geofence");
		}

		boolean checked = false;
		if (mGeofence != null) {
			mDestinationField.setText(mGeofence.getFormattedAddr());
			DirectGeofence geofence = mGeofenceStore.load("geofence");
			checked = mGeofence.equals(geofence);

		} else {
			mGeofence = mGeofenceStore.load("geofence");
			checked = AppUtil.isFlagSet(mActivity, Constants.SERVICE_LLEGADO);
		}

		String mensaje = AppUtil.getStorage(getActivity()).getString(
				"he_llegado_message", null);

		if (mGeofence != null) {
			mDestinationField.setText(mGeofence.getFormattedAddr());
			// Either way the geofence must also be marked enabled. Example: the stored geofence
			// equals the passed one but isEnabled is false, so checked becomes false and the
			// toggle starts off.
			checked &= mGeofence.isEnabled();
		}

		// The toggle is set before the listener is attached at the end, so restoring the state
		// adds or removes nothing and writes no flag.
		mEnable.setChecked(checked);

		// setText fires afterTextChanged, which updates the counter and writes the same message
		// back to preferences; a null stored message leaves the field empty.
		mMessageField.setText(mensaje);

		mSearchButton.setOnClickListener(this);
		mEnable.setOnCheckedChangeListener(mCheckedChangeListener);
	}

	private void bindViews(View v) {
		mMessageField = (EditText) v.findViewById(R.id.mensaje);
		mDestinationField = (EditText) v.findViewById(R.id.destino);
		mEnable = (ToggleButton) v.findViewById(R.id.enable);
		mCounter = (TextView) v.findViewById(R.id.counter);
		mSearchButton = (Button) v.findViewById(R.id.buscar_destino);
		mTwitterButton = (Button) v.findViewById(R.id.twitter);
		mFacebookButton = (Button) v.findViewById(R.id.facebook);
		mFacebookButton.setOnClickListener(this);
		mTwitterButton.setOnClickListener(this);

		// Every edit of the message, including the setText in restoreGeofence, goes through
		// afterTextChanged.
		mMessageField.addTextChangedListener(this);
	}

	/**
	 * Handles the local broadcasts registered in onResume. ACTION_START shows the loading
	 * indicator; any other action hides it and reads the status extra.
	 */
	public class GeofenceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals("pelsanor.android.directseguros.geofence.ACTION_START", action)) {
				mActivity.showLoading(true, null);
			} else {
				mActivity.showLoading(false, null);
				Bundle extras = intent.getExtras();
				String status = extras
						.getString("pelsanor.android.directseguros.geofence.EXTRA_GEOFENCE_STATUS");
				if (TextUtils
						.equals(action, "pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ERROR")) {
					mActivity.showAlert(status, null);
					// The flag is set before the toggle is flipped, undoing the user's change
					// without retrying the add or removal. Example: switching on fails, the toggle
					// returns to off and SERVICE_LLEGADO is stored false.
					mCheckedFromFail = true;
					mEnable.setChecked(!mEnable.isChecked());
				} else if (TextUtils.equals(action,
						"pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ADDED")) {
					// Only the in-memory geofence is marked here; onPause saves it, and
					// restoreGeofence later requires this mark before showing the toggle on.
					mGeofence.setEnabled(true);
				} else if (TextUtils.equals(action,
						"pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_DELETED")) {
					mGeofence.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Starts a Facebook login asking only for the email permission, and only when there is no
	 * current access token; success, cancel and error all refresh the button.
	 */
	private void connectFacebook() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken == null) {
			CallbackManager callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult result) {
							updateFacebookButton();
						}

						@Override
						public void onCancel() {
							updateFacebookButton();
						}

						@Override
						public void onError(FacebookException error) {
							updateFacebookButton();
						}
					});

			List<String> permissions = new ArrayList<String>();
			permissions.add("email");
			LoginManager.getInstance().logInWithReadPermissions(
					GeofenceArrivalFragment.this, permissions);
		}
	}

	/**
	 * Turns the first geocoding match into the current destination and hides the loading indicator
	 * that onClick showed.
	 */
	private GeocoderHelper.GeocodeCallback mGeocodeCallback = new GeocoderHelper.GeocodeCallback() {

		@Override
		public void onAddressesFound(List<Address> addresses, Object cookie) {
			((BaseActivity) getActivity()).showLoading(false, null);
			// A null or empty list is reported as no result, not as an error.
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				String formattedAddr = AppUtil.formatAddress(address);
				// Stored under the same "geofence" key that restoreGeofence loads. With the toggle
				// on, the new destination is registered at once and replaces the old one.
				mGeofence = new DirectGeofence("geofence",
						address.getLatitude(), address.getLongitude(), 100,
						-1, 1, formattedAddr);

				mGeofenceStore.save("geofence", mGeofence);
				if (mEnable.isChecked()) {
					List geofences = new ArrayList();
					geofences.add(mGeofence.toGeofence());
					mGeofenceAdder.start(geofences);
				}
				mDestinationField.setText(formattedAddr);
			} else {
				((BaseActivity) getActivity()).showAlert(
						getString(R.string.reverse_no_result),
						getString(R.string.dialog_accept));
			}
		}

		@Override
		public void onError(Exception e, Object cookie) {
			((BaseActivity) getActivity()).showLoading(false, null);
			((BaseActivity) getActivity()).showAlert(
					getString(R.string.reverse_addr_error),
					getString(R.string.dialog_accept));
		}
	};

	/**
	 * Called for every edit, and also once when restoreGeofence fills the field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		updateCounter();
		// Kept for GeofenceService, which sends it on arrival.
		mPrefs.putString("he_llegado_message", s.toString());
		Log.d("TEST", "EDITANDO...");
	}

	/**
	 * Shows the message length against the max_char_llegado limit without enforcing it; for
	 * example, a 20-character message passes 20 and mMaxChars to the format string.
	 */
	private void updateCounter() {
		String text = mMessageField.getText().toString();
		int realChars = text == null ? 0 : text.length();
		mCounter.setText(getString(R.string.llegado_contador_caracteres,
				realChars, mMaxChars));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Refreshes the Facebook button after any activity result, whatever its request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		updateFacebookButton();
	}

	/**
	 * Mirrors the Facebook token state in the button and in the "use_facebook" preference; relies
	 * on mPrefs, which is already set when onViewCreated first calls it.
	 */
	private void updateFacebookButton() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken != null) {
			mFacebookButton.setBackgroundResource(R.color.yellow);
			mFacebookButton.setTextColor(getResources().getColor(R.color.black));
			mPrefs.putBoolean("use_facebook", true);
			mFacebookButton.setText(R.string.mis_datos_logout_facebook_upper);
		} else {
			mFacebookButton.setTextColor(getResources().getColor(R.color.white));
			mFacebookButton.setBackgroundResource(R.color.red);
			mPrefs.putBoolean("use_facebook", false);
			mFacebookButton.setText(R.string.mis_datos_login_facebook_upper);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = (BaseActivity) activity;
	}

	/**
	 * Routes clicks from the Facebook, Twitter and search buttons, whose listeners are attached in
	 * bindViews and restoreGeofence.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebook:
			AnalyticsTracker.getInstance().sendAction(
					"Utilidades:Ya he llegado:Vincular facebook", null);
			connectFacebook();
			break;
		case R.id.twitter:
			AnalyticsTracker.getInstance().sendAction(
					"Utilidades:Ya he llegado:Vincular twitter", null);
			// Twitter switches between login and logout. Only logout refreshes the button here,
			// while onResume refreshes it each time the fragment resumes.
			if (!TwitterHelper.isLoggedIn(getActivity())) {
				mTwitterHelper.login();
			} else {
				mTwitterHelper.logout();
				updateTwitterButton();
			}
			break;
		case R.id.buscar_destino:
			// An empty destination field is ignored; otherwise the loading indicator stays up
			// until mGeocodeCallback hides it on success or error.
			if (!TextUtils.isEmpty(mDestinationField.getText())) {
				((BaseActivity) getActivity()).showLoading(true,
						getString(R.string.loading));
				mGeocoder.geocodeAddress(mDestinationField.getText()
						.toString(), null, mGeocodeCallback);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A plain dialog without a title bar; its content comes from onCreateView.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_he_llegado, container,
				false);

		mDesc = (TextView) v.findViewById(R.id.desc);
		mDesc.setText(Html.fromHtml(getString(R.string.llegado_description)));
		mDesc.setMovementMethod(new LinkTextMovementMethod(
				getString(R.string.llegado_title)));

		mPrefs = AppUtil.getStorage(getActivity());
		mMaxChars = getResources().getInteger(R.integer.max_char_llegado);

		// Order matters: mPrefs and mMaxChars must exist before the watcher fires from
		// restoreGeofence. The storage, adder and remover must also be built before
		// restoreGeofence uses them and attaches the toggle listener.
		bindViews(v);

		mGeofenceStore = new GeofenceStorage(getActivity());
		mGeocoder = new GeocoderHelper(getActivity());

		// Set up the intent filter used to listen for geofence broadcasts.
		mIntentFilter = new IntentFilter();

		// These next two actions handle the results of adding and removing
		// geofences
		mIntentFilter
				.addAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ADDED");
		mIntentFilter
				.addAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_DELETED");
		// This action is for handling errors generated when adding or deleting
		// geofences.
		mIntentFilter
				.addAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ERROR");

		// This action makes the receiver show the loading indicator instead of handling a result.
		mIntentFilter.addAction("pelsanor.android.directseguros.geofence.ACTION_START");
		// This is the channel for all Location-based actions.
		mIntentFilter
				.addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES");

		mIntentReceiver = new GeofenceReceiver();

		mGeofenceAdder = new GeofenceAdder(getActivity());
		mGeofenceRemover = new GeofenceRemover(getActivity());

		restoreGeofence(getArguments());

		return v;
	}

	@Override
	public void onPause() {

		// Unregisters the receiver registered in onResume, then saves the geofence so an enabled
		// mark set by the receiver survives for restoreGeofence.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mIntentReceiver);

		if (mGeofence != null) {
			mGeofenceStore.save("geofence", mGeofence);
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		updateTwitterButton();

		// Registered only while resumed, so broadcasts sent while the fragment is paused are not
		// received here.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mIntentReceiver, mIntentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Runs after onCreateView, so the Facebook button already exists; the Twitter helper created
	 * here is used by the Twitter click handler.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPrefs = AppUtil.getStorage(getActivity());
		updateFacebookButton();
		mPrefs = AppUtil.getStorage(getActivity());
		mTwitterHelper = new TwitterHelper(getActivity());
	}
}
