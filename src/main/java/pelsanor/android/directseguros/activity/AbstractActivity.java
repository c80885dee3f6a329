package pelsanor.android.directseguros.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pelsanor.android.directseguros.App;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.dialog.LoadingDialogFragment;
import pelsanor.android.directseguros.util.CrashHelper;

/**
 * {@link FragmentActivity} base para las Actividades
 *
 */
public class AbstractActivity extends FragmentActivity {

	/**
	 * Prefijo para la identificacion de los Dialogos
	 */
	protected static final String PREFIX = AbstractActivity.class.getName() + ".";
	/**
	 * Identificacion para evitar repeticion de los {@link LoadingDialogFragment}
	 */
	protected static final String LOADING_DIALOG_ID = PREFIX + "LoadingDialog";
	/**
	 * Identificacion para evitar repeticion de los {@link AlertDialogFragment}
	 */
	protected static final String ALERT_ID = PREFIX + "Alert";
	/**
	 *  Request code para retorno de OnActivityResult de {@link AlertDialogFragment}
	 */
	protected static final int DIALOG_ALERT_REQUEST_CODE = -1;
	/**
	 * El Dialogo de loading
	 */
	protected LoadingDialogFragment mProgress;
	/**
	 * Dialogo de alerta
	 */
	private AlertDialogFragment mAlert;
	/**
	 * Contexto de la Activity
	 */
	protected FragmentActivity mContext;
	/**
	 * Contiene el estado de la vida de la Activity
	 */
	private boolean mIsPause;

	private long mStartTime;
	
	protected static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// Both dialogs are fetched under fixed tags, and the same tags are used when they are
		// shown later.
		mProgress = LoadingDialogFragment.get(getSupportFragmentManager(), LOADING_DIALOG_ID);
		mProgress.setCancelable(false);

		mAlert = AlertDialogFragment.get(getSupportFragmentManager(), ALERT_ID);
		mAlert.setCancelable(false);
		
		// Pending dialog actions run once here, after the fragment manager exists, and again on
		// every onResume.
		mAlert.executePendingAction(getSupportFragmentManager());
		mProgress.executePendingAction(getSupportFragmentManager());
		
		AnalyticsHelper.getInstance().configureAppMeasurement(this);
		
		CrashHelper.getInstance().handleExceptions(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mProgress.executePendingAction(getSupportFragmentManager());
		mAlert.executePendingAction(getSupportFragmentManager());
		
		// Taken on every resume. isFromBackground compares against it, so before the first
		// onResume it is 0 and that check gives false.
		mStartTime = System.currentTimeMillis();
		mIsPause = false;
		
		AnalyticsHelper.getInstance().resumeActivity(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.getInstance().startActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.getInstance().stopActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		((App) getApplication()).onTimeChanged(System.currentTimeMillis());
		mIsPause = true;
		
		AnalyticsHelper.getInstance().pauseActivity(this);
	}
	
	/**
	 * Obtiene el estado de la vida de la Activity
	 * @return booleano que indica el estado
	 */
	public boolean isPaused(){
		return mIsPause;
	}
	
	/**
	 * True only when more than 1000 ms separate this activity's last resume from the App's last
	 * activity time. For example, last 10000 and start 11500 gives 1500, which is true. A gap of
	 * exactly 1000 gives false.
	 */
	public boolean isFromBackground() {
		//Se obtiene si el tiempo que se ha transcurrido desde la ultima activity es
		//mayor al tiempo en el que se inicia la current.
		//El tiempo de inicio de la nueva es obtenido cuando ejecuta el metodo onResume
		return mStartTime - ((App) getApplication()).getLastActivityTime() > 1000;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// If the user does not resolve the connection failure (result other than RESULT_OK), the
		// activity closes itself.
		case CONNECTION_FAILURE_RESOLUTION_REQUEST :
			if(resultCode != RESULT_OK) {
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	/**
	 * Muestra el fragmento dialogo aplicando transacciones para este
	 * @param dialog
	 */
	protected void showDialog(DialogFragment dialog) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Any dialog already under the "dialog" tag is removed in the same transaction, so only
		// one stays on screen.
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		dialog.show(ft, "dialog");
	}

	/**
	 * Define una señal de loading a la activity
	 * @param show al agregar {@link true} se mostrara el dialogo y sino {@link false} se ocultara
	 * @param message En caso que se necesite mostrar un mensaje en conreto este sera mostrado caso
	 * contrario sino se pasa este lo sera uno por defecto
	 */
	public void loadingVisible(boolean show, String message){
		// A null message falls back to R.string.loading. Showing twice adds no second fragment.
		// Hiding when nothing is shown does nothing.
		if(show){
			if(message != null) {
				mProgress.setMessage(message);
			} else {
				mProgress.setMessage(getString(R.string.loading));
			}
			
			if(!mProgress.isShowing())
				mProgress.show(getSupportFragmentManager(), LOADING_DIALOG_ID);
		}else {
			if(mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}

	/**
	 * Muestra un dialogo de alerta con el mensaje y el texto positivo como parametro
	 * @param text el mensaje de alerta
	 * @param possitiveText el texto del boton positivo
	 */
	public void showAlert(CharSequence text, CharSequence possitiveText){
		showAlert(text, possitiveText, DIALOG_ALERT_REQUEST_CODE);
	}
	
	/**
	 * Muestra el dialogo de alerta con su los demas informacion como parametro
	 * @param text el mensaje
	 * @param possitiveText el texto del boton positivo
	 * @param givenData la data que se vuelve entregar al ejecutar el metodo onActivityResult
	 */
	public void showAlert(CharSequence text, CharSequence possitiveText, int givenData){
		// A null button text falls back to R.string.dialog_accept. givenData reaches the button
		// unchanged either way.
		possitiveText = (possitiveText == null)?getString(R.string.dialog_accept): possitiveText;
		mAlert.setMessage(text).setPossitiveButton(possitiveText, (givenData == DIALOG_ALERT_REQUEST_CODE)?DIALOG_ALERT_REQUEST_CODE:givenData);
		
		// The message is updated even while the alert is already visible. It is only shown if it
		// is not showing yet.
		if(!mAlert.isShowing())
			mAlert.show(getSupportFragmentManager(),ALERT_ID);
	}
	
	@SuppressLint("NewApi")
	@Override
    public void recreate() {
        // Activity.recreate exists from Honeycomb (API 11) on. Older versions restart by finishing
        // and starting the same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.recreate();
        } else {
            Intent i = getIntent();
            finish();
            startActivity(i);
        }
    }

}
