package pelsanor.android.directseguros.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pelsanor.android.directseguros.App;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.dialog2.LoadingDialogFragment;

/**
 * Activity base con métodos de comunicación.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Prefijo de claves.
     */
    protected static final String keyPrefix = BaseActivity.class.getName() + ".";

    /**
     * Tag de diálogo de carga.
     */
    protected static final String loadingTag = keyPrefix + "LoadingDialog";

    /**
     * Tag de diálogo de alerta.
     */
    protected static final String alertTag = keyPrefix + "Alert";
    private AlertDialogFragment alertDialog;

    /**
     * Instancia de Activity.
     */
    protected FragmentActivity activity;

    /**
     * Diálogo de carga.
     */
    protected LoadingDialogFragment loadingDialog;

    static {
        // Runs once in the static initialiser, before any subclass inflates a layout, so vector
        // drawables load from resources in every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // For request code 9000, any result other than RESULT_OK finishes the activity. Other
            // codes go to the superclass.
            case 9000:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so inner listeners in subclasses can use it as a Context.
        activity = this;

        // One loading dialog and one alert dialog per activity, each under a fixed tag. Both are
        // attached again in onResume.
        loadingDialog = LoadingDialogFragment.newInstance(getSupportFragmentManager(),
                loadingTag);
        loadingDialog.setCancelable(false);
        alertDialog = AlertDialogFragment.findOrCreate(getSupportFragmentManager(), alertTag);
        alertDialog.setCancelable(false);
        alertDialog.showPending(getSupportFragmentManager());
        loadingDialog.showPending(getSupportFragmentManager());
    }


    @Override
    protected void onPause() {
        super.onPause();
        ((App) getApplication()).onTimeChanged(System.currentTimeMillis());
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadingDialog.showPending(getSupportFragmentManager());
        alertDialog.showPending(getSupportFragmentManager());
        System.currentTimeMillis();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }

    @Override
    public void recreate() {
        // Below Honeycomb, the activity is rebuilt by finishing it and starting the same intent
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.recreate();
        } else {
            final Intent intent = this.getIntent();
            this.finish();
            this.startActivity(intent);
        }
    }

    /**
     * Muestra el diálogo de carga con el mensaje establecido.
     *
     * @param show    Si es true, muestra el diálogo y en caso contrario lo oculta.
     * @param message Mensaje a establecer en el diálogo.
     */
    public void showLoading(boolean show, String message) {
        // A null message falls back to the default loading text. A dialog already on screen only
        // gets its message updated, so repeated calls never stack dialogs.
        if (show) {
            if (message != null) {
                loadingDialog.setMessage(message);
            } else {
                loadingDialog.setMessage(getString(R.string.loading));
            }
            if (!loadingDialog.isDialogActive()) {
                loadingDialog.show(getSupportFragmentManager(), loadingTag);
            }
        } else if (loadingDialog.isDialogActive()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Muestra el diálogo de alerta con el mensaje establecido.
     *
     * @param message    Mensaje a establecer en el diálogo.
     * @param buttonText Texto del botón para elcerrar el diálogo.
     */
    public void showAlert(CharSequence message, CharSequence buttonText) {
        showAlertButton(message, buttonText, -1);
    }

    /**
     * Muestra el diálogo de alerta con el mensaje y el tipo de botón establecido.
     *
     * @param message         Mensaje a establecer en el diálogo.
     * @param buttonText      Texto del botón para elcerrar el diálogo.
     * @param buttonIntiation Tipo del botón para el cerrar el diálogo.
     */
    public void showAlertButton(CharSequence message, CharSequence buttonText, int buttonIntiation) {

        // A null button text falls back to the accept string. The single shared alertDialog is
        // reused, so a call while it is showing replaces its content instead of opening a second
        // dialog.
        if (buttonText == null) {
            buttonText = getString(R.string.dialog_accept);
        }

        AlertDialogFragment dialog = alertDialog;
        dialog.setMessage(message);
        dialog.setPositiveText(buttonText, buttonIntiation == -1 ? -1 : buttonIntiation);

        if (!alertDialog.isDialogActive())
            alertDialog.show(getSupportFragmentManager(), alertTag);
    }

    /**
     * Muestra el diálogo de alerta con el mensaje y título establecidos.
     *
     * @param title      Título a establecer en el diálogo.
     * @param message    Mensaje a establecer en el diálogo.
     * @param buttonText Texto del botón para elcerrar el diálogo.
     */
    public void showAlertTitle(CharSequence title, CharSequence message, CharSequence buttonText) {
        showAlertTitleButton(title, message, buttonText, -1);
    }

    /**
     * Muestra el diálogo de alerta con el mensaje, título y tipo de boton establecido.
     *
     * @param title         Título a establecer en el diálogo.
     * @param message       Mensaje a establecer en el diálogo.
     * @param buttonText    Texto del botón para elcerrar el diálogo.
     * @param buttonTipeIni Tipo del botón para el cerrar el diálogo.
     */
    public void showAlertTitleButton(CharSequence title, CharSequence message, CharSequence buttonText, int buttonTipeIni) {

        // Same fallback and reuse as showAlertButton. The title also stays on the shared dialog
        // for later calls.
        if (buttonText == null) {
            buttonText = getString(R.string.dialog_accept);
        }

        AlertDialogFragment dialog = alertDialog;
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setPositiveText(buttonText, buttonTipeIni == -1 ? -1 : buttonTipeIni);

        if (!alertDialog.isDialogActive())
            alertDialog.show(getSupportFragmentManager(), alertTag);
    }

    /**
     * Muestra el diálogo con el mensaje establecido.
     *
     * @param dialogFragment Diálogo que se mostrará.
     */
    protected void showDialogFragment(DialogFragment dialogFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any fragment already under the shared tag "dialog" is passed to the same transaction
        // before the new dialog is shown under that tag.
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }

        dialogFragment.show(transaction, "dialog");
    }
}
