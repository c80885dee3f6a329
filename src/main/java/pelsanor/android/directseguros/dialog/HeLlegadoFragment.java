/*
 * Dialog where the user picks a destination address, writes an arrival message and arms a geofence
 * that fires on entering that place, with buttons to log in to Facebook and Twitter. onCreateView
 * builds the geocoder, geofence store, requester and remover, then initializeViews restores the
 * geofence from the arguments or the store and sets the enable toggle before attaching its
 * listener. A destination search geocodes the typed text into a geofence saved under the key
 * "geofence", and the enable toggle adds or removes it through the requester and remover. Outcomes
 * come back as local broadcasts to GeofenceReceiver, registered only between onResume and onPause,
 * which set the geofence's enabled flag or roll the toggle back on error.
 */
package pelsanor.android.directseguros.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.location.Geofence;
import com.welmelio.storagemanager.Storage;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.AbstractActivity;
import pelsanor.android.directseguros.geo.GeoUtils;
import pelsanor.android.directseguros.geo.GeofenceRemover;
import pelsanor.android.directseguros.geo.GeofenceRequester;
import pelsanor.android.directseguros.geo.GeofenceStore;
import pelsanor.android.directseguros.model.DirectGeofence;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.TwitterHelper;

/**
 * Serves as the click listener for the Facebook and Twitter buttons and the search button, and as
 * the text watcher of the message field so the character counter follows every edit.
 */
public class HeLlegadoFragment extends SingleDialogFragment implements View.OnClickListener, TextWatcher {

	private AbstractActivity mActivity;
	private static final String ARG_GEOFENCE = "geofence";
	private GeofenceReceiver mBroadcastReceiver;
	private EditText mMensage;
	private EditText mDst;
	private TextView mContadorCaracteres;
	private ToggleButton mEditarMensaje;
	private ToggleButton mToggleEnable;
	private GeoUtils mGeoUtils;
	private Storage mStorage;
	private Button mBtnSearch;
	private Button mTwitterView;
	private Button mBtnFacebook;

	
	/* para saber si cambiamos desde un fallo o desde interfaz de usuario */
	private boolean mCheckedFromFail = false;
	
	private TwitterHelper mTwitterHelper;
	
	/**
	 * Request code given to the Facebook login activity; onActivityResult hands every result to
	 * the active session without checking this code.
	 */
	private static final int RQ_FACEBOOK_LOGIN = 1;
	
	/**
	 * Passed with every session open request in onClickLogin, so each session state change
	 * repaints the Facebook button and rewrites the use_facebook flag; onStop removes it again.
	 */
	private Session.StatusCallback mFacebookCallback = new Session.StatusCallback() {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateFacebookUI();
		};
	};

	
	/**
	 * Turning the edit toggle on enables the message field; turning it off disables the field and
	 * saves its text under he_llegado_message, using the hint string instead when the field is
	 * empty.
	 */
	private CompoundButton.OnCheckedChangeListener mEditarChageListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String txtMensaje;
			
			if(!isChecked){
				txtMensaje = mMensage.getText().toString();
				if(TextUtils.isEmpty(txtMensaje))
					txtMensaje = getString(R.string.llegado_mensaje_hint);
				
				Common.getStorage(getActivity()).putString("he_llegado_message", txtMensaje);
			}
			
			mMensage.setEnabled(isChecked);
		}
	};
	
	private DirectGeofence mCurrentGeofence;
	private GeofenceStore mGeoStore;
	private GeofenceRequester mGeofenceRequester;
	private GeofenceRemover mGeofenceRemover;
	private IntentFilter mIntentFilter;

	/**
	 * For a user change, switching on needs a geofence and a non-empty message and then registers
	 * the geofence, while switching off asks the remover to drop it by id. The final state is
	 * stored with Common.setServiceEnable in every case, so a refused switch-on stores false. When
	 * GeofenceReceiver forced the change after an error, mCheckedFromFail is only cleared and the
	 * new state stored, with no add or remove request.
	 */
	private CompoundButton.OnCheckedChangeListener mEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			List<Geofence> geofences;
			List<String> geofencesRemiver;
			
			if (!mCheckedFromFail){
				if (isChecked){
					// The toggle is still reporting this change, so setChecked(false) does not run
					// this listener again and the unchecked branch is skipped. isChecked is set to
					// false first, so false is stored below.
					if (mCurrentGeofence == null){
						((AbstractActivity)getActivity()).showAlert(getString(R.string.llegado_selecciona_destino), null);
						isChecked = false;
						mToggleEnable.setChecked(isChecked);
					}else if(TextUtils.isEmpty(mMensage.getText())){
						((AbstractActivity)getActivity()).showAlert(getString(R.string.llegado_rellena_mensaje), null);
						isChecked = false;
						mToggleEnable.setChecked(isChecked);

					}else{
						geofences= new ArrayList<Geofence>();
						geofences.add(mCurrentGeofence.toGeofence());
						mGeofenceRequester.addGeofences(geofences);
					}
				}else if (mCurrentGeofence != null){
					geofencesRemiver = new ArrayList<String>();
					geofencesRemiver.add(mCurrentGeofence.getId());
					mGeofenceRemover.removeGeofencesById(geofencesRemiver);
				}
			}else
				mCheckedFromFail = false;
			
			// lanzamos la up o detenemos según el listener
			Common.setServiceEnable(getActivity(), 4, isChecked);

		}
	};
	
	/**
	 * Receives the geocoding result of the destination search. The first address becomes the
	 * current geofence under id "geofence", built from its coordinates and formatted text with the
	 * enter transition, and is saved to the store at once. If the toggle is already on it is
	 * registered directly, since no toggle change will fire. A null or empty result, or an error,
	 * hides the loader and shows an alert.
	 */
	private GeoUtils.OnAddressReverseListener mAddrlistener = new GeoUtils.OnAddressReverseListener() {
		
		@Override
		public void onResult(List<Address> params, Object tag) {
			Address addr;
			String address;
			((AbstractActivity)getActivity()).loadingVisible(false, null);
			if (params == null || params.isEmpty()){
				((AbstractActivity)getActivity()).showAlert(getString(R.string.reverse_no_result), getString(R.string.dialog_accept));
			}else{
				addr = params.get(0);
				address = Common.getFormattedAddr(addr);
				mCurrentGeofence = new DirectGeofence("geofence",addr.getLatitude(), addr.getLongitude(),100.0F,-1L, Geofence.GEOFENCE_TRANSITION_ENTER, address);
				mGeoStore.setGeofence("geofence", mCurrentGeofence);
				if (mToggleEnable.isChecked()){
					List<Geofence> geofences = new ArrayList<Geofence>();
					geofences.add(mCurrentGeofence.toGeofence());
					mGeofenceRequester.addGeofences(geofences);
				}
				mDst.setText(address);
			}				
    			
    	}
		
		@Override
		public void onError(Exception e, Object datatag) {
			((AbstractActivity)getActivity()).loadingVisible(false, null);
			((AbstractActivity)getActivity()).showAlert(getString(R.string.reverse_addr_error), getString(R.string.dialog_accept));
    	}
	};
	private int mMaxCaracteres;
	

	/**
	 * Reuses the instance that getLastInstace finds for the id; only a newly created instance
	 * receives the geofence argument, so the geofence passed with an existing instance is not
	 * applied.
	 */
	public static HeLlegadoFragment get(FragmentManager fm, String id, DirectGeofence geofence) {
		HeLlegadoFragment rslt = (HeLlegadoFragment)getLastInstace(fm, id);
		if(rslt == null){
			rslt = new HeLlegadoFragment();
			Bundle args = new Bundle();
			args.putParcelable(ARG_GEOFENCE, geofence);
			rslt.setArguments(args);
		}
		return rslt;
	}
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AbstractActivity or the cast throws; GeofenceReceiver and
		// initializeViews use this reference.
		mActivity = (AbstractActivity)activity;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_he_llegado, container, false);	
		mStorage = Common.getStorage(getActivity());
		mMaxCaracteres = getResources().getInteger(R.integer.max_char_llegado);
		
    	// Reopens a cached Facebook session so that updateFacebookUI in onViewCreated can show a
    	// logged-in state without user action.
    	Session.openActiveSessionFromCache(getActivity());

		// Views must be looked up before initializeViews fills them.
		instantiateViews(contentView);
		
		// The store must exist before initializeViews reads the saved geofence from it.
		mGeoStore = new GeofenceStore(getActivity());
		mGeoUtils = new GeoUtils(getActivity());
		
        // The receiver gets only these four actions in this category: ACTION_START shows the
        // loader, the other three hide it.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ADDED");
        mIntentFilter.addAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_DELETED");
        mIntentFilter.addAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ERROR");
        mIntentFilter.addAction("pelsanor.android.directseguros.geofence.ACTION_START");
        
        mIntentFilter.addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES");
        mBroadcastReceiver = new GeofenceReceiver();

        mGeofenceRequester = new GeofenceRequester(getActivity());

        // Instanciamos el eliminador de geofence.
        mGeofenceRemover = new GeofenceRemover(getActivity());
        
        // Runs last because it needs the views, the store and the requester and remover that its
        // toggle listener calls.
        initializeViews(getArguments());

		
		return contentView;
	}
	
	@Override
	public void onStop() {
		// Detaching the callback stops session changes after onStop from touching this dialog's
		// views.
		Session session = Session.getActiveSession();
        if(session != null)
        	session.removeCallback(mFacebookCallback);
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mStorage = Common.getStorage(getActivity());
		
        updateFacebookUI();

		mStorage = Common.getStorage(getActivity());
		// Created here, after onCreateView, because onClick uses it for the Twitter button.
		mTwitterHelper = new TwitterHelper(getActivity());
	}
	
	/**
	 * Mirrors the Twitter login into the button colours and text and the use_twitter flag; running
	 * it in onResume picks up a login finished on another screen.
	 */
	private void updateTwitterUI() {
		if (TwitterHelper.isLoggedIn(getActivity())) {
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

	
	
	/**
	 * Only an opened active session counts as logged in; a null or unopened session shows the
	 * login look and stores use_facebook as false.
	 */
	private void updateFacebookUI() {
		Session session = Session.getActiveSession();
		if (session != null && session.getState().isOpened()) {
			mBtnFacebook.setBackgroundResource(R.color.yellow);
			mBtnFacebook.setTextColor(getResources().getColor(R.color.black));
			mStorage.putBoolean("use_facebook",true);
			mBtnFacebook.setText(R.string.mis_datos_logout_facebook_upper);
		}else{
			mBtnFacebook.setTextColor(getResources().getColor(R.color.white));
			mBtnFacebook.setBackgroundResource(R.color.red);
			mStorage.putBoolean("use_facebook", false);
			mBtnFacebook.setText(R.string.mis_datos_login_facebook_upper);
		}
	}
	
	/**
	 * With no active session a new one is created and made active. A session that is neither
	 * opened nor closed is opened for publishing with email and publish_actions; a closed one is
	 * reopened through openActiveSession with login UI allowed; an opened one is closed with its
	 * token cleared and the button repainted at once.
	 */
	private void onClickLogin() {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(getActivity());
			Session.setActiveSession(session);
		}
		if (!session.isOpened()) {
			if (!session.isClosed()) {
				session.openForPublish(new Session.OpenRequest(this).setCallback(mFacebookCallback).setRequestCode(RQ_FACEBOOK_LOGIN).setPermissions("email","publish_actions"));
			} else {
				Session.openActiveSession(getActivity(), this, true, mFacebookCallback);
			}
		} else {
			session.closeAndClearTokenInformation();
			updateFacebookUI();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the active Facebook session complete a login started in onClickLogin, then repaints
		// the button.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		updateFacebookUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes Twitter state each time the dialog comes back, because login happens outside
		// this dialog.
		updateTwitterUI();	    

        // Registramos el broadcast para escuchar cuando se añade o se eliminan los geofence.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,mIntentFilter);

	}
	
	@Override
	public void onPause() {
		// Paired with the registration in onResume; broadcasts sent while paused do not reach
		// GeofenceReceiver.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
	    
		// Saving here keeps the enabled flag that GeofenceReceiver may have changed since the last
		// save.
		if (mCurrentGeofence !=null)
			mGeoStore.setGeofence("geofence", mCurrentGeofence);
		super.onPause();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Plain dialog without a title bar; the content comes from onCreateView.
		Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.facebook:
			onClickLogin();
			break;
		case R.id.twitter:
			if (!TwitterHelper.isLoggedIn(getActivity())){
				mTwitterHelper.login();
			}else{
				mTwitterHelper.logout();
				updateTwitterUI();
			}
			break;			
		case R.id.buscar_destino:
			((AbstractActivity)getActivity()).loadingVisible(true, getString(R.string.loading));
			mGeoUtils.reverseAddress(mDst.getText().toString(),null,mAddrlistener);
		default:
			break;
		}
	}
	


	/**
	 * Looks up all views and wires the Facebook, Twitter and text listeners; the search button and
	 * both toggles get their listeners later in initializeViews.
	 */
	private void instantiateViews(View contentView) {
		mEditarMensaje = (ToggleButton)contentView.findViewById(R.id.editar_mensaje);
		mMensage = (EditText)contentView.findViewById(R.id.mensaje);
		mDst =(EditText)contentView.findViewById(R.id.destino);
		mToggleEnable =  (ToggleButton)contentView.findViewById(R.id.enable);
		mContadorCaracteres = (TextView)contentView.findViewById(R.id.counter);
		mBtnSearch = (Button)contentView. findViewById(R.id.buscar_destino);
		mTwitterView = (Button)contentView.findViewById(R.id.twitter);		
		mBtnFacebook = (Button)contentView.findViewById(R.id.facebook);
		
		mBtnFacebook.setOnClickListener(this);
		mTwitterView.setOnClickListener(this);
		
		mMensage.addTextChangedListener(this);
	}
	
	/**
	 * A geofence from the arguments turns the toggle on only if it equals the stored one; without
	 * one, the stored geofence is used and the toggle follows the saved service flag for id 4. The
	 * toggle also needs the geofence's enabled flag. Listeners are attached only after setChecked
	 * and setText, so setting the initial state neither registers nor removes a geofence nor saves
	 * the message.
	 */
	private void initializeViews(Bundle extras) {
		String msg;
		boolean toggleChecked;
		
		if (extras != null)
			mCurrentGeofence = extras.getParcelable(ARG_GEOFENCE);
		
		if(mCurrentGeofence!=null){
			mDst.setText(mCurrentGeofence.getFormattedAddr());
			DirectGeofence tmp = mGeoStore.getGeofence("geofence");
			toggleChecked = mCurrentGeofence.equals(tmp);
		}else{
			mCurrentGeofence = mGeoStore.getGeofence("geofence");
			toggleChecked = Common.isServiceEnable(mActivity, 4); 
		}

		msg = Common.getStorage(getActivity()).getString("he_llegado_message", null);
		
		if(mCurrentGeofence != null){
			mDst.setText(mCurrentGeofence.getFormattedAddr());
			// For example, a stored flag of true with a disabled geofence gives true & false, so
			// the toggle starts off.
			toggleChecked &= mCurrentGeofence.isEnabled();
		}
		
		mToggleEnable.setChecked(toggleChecked);
		mMensage.setText(msg);
		
		mBtnSearch.setOnClickListener(this);
		mEditarMensaje.setOnCheckedChangeListener(mEditarChageListener);
		mToggleEnable.setOnCheckedChangeListener(mEnableChangeListener);
	}
	
	/**
	 * Counts the current text length against mMaxCaracteres through the format string; a 12
	 * character message passes 12 and mMaxCaracteres. The limit is only shown, not enforced.
	 */
	private void updateContadorCaracteres() {
		String mensaje = mMensage.getText().toString();
		mContadorCaracteres.setText(getString(R.string.llegado_contador_caracteres,(mensaje == null)? 0 :mensaje.length(),mMaxCaracteres));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		updateContadorCaracteres();
	}
	
    /**
     * Runs only while registered between onResume and onPause. On ERROR it shows the status text,
     * sets mCheckedFromFail and flips the toggle back, so mEnableChangeListener only stores the
     * reverted state. ADDED and DELETED set the enabled flag of the current geofence, which
     * onPause then saves.
     */
    public class GeofenceReceiver extends BroadcastReceiver {
        /**
         * Método que invoca al recibir un broadcast especificando un filtro.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
                        
            if (TextUtils.equals("pelsanor.android.directseguros.geofence.ACTION_START", action)){
            	mActivity.loadingVisible(true, null);
            }else{
            	mActivity.loadingVisible(false, null);
                // Every action other than ACTION_START is expected to carry extras with the status
                // text.
                String msg = intent.getExtras().getString("pelsanor.android.directseguros.geofence.EXTRA_GEOFENCE_STATUS");
            	if(TextUtils.equals(action, "pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ERROR")){
            		mActivity.showAlert(msg, null);
            		mCheckedFromFail = true;
            		mToggleEnable.setChecked(!mToggleEnable.isChecked());
            	}else if(TextUtils.equals(action, "pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ADDED")){
                    mCurrentGeofence.setEnabled(true);
            	}else if(TextUtils.equals(action, "pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_DELETED")){
                    mCurrentGeofence.setEnabled(false);
            	}
            }
        }
    }

}
