/*
 * Shows an HTML intro text and buttons that open a branches list or an appointment screen. The
 * appointment screen's result, under request code 101, selects one of two confirmation dialogs by
 * a boolean extra and shows the returned number in its title after a delay. Both dialogs are
 * looked up or created by fragment tag, so a recreated activity reuses the existing instances.
 */
package pelsanor.android.directseguros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.framework.library.view.QTextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;

public class ReparacionLunasActivity extends BaseActivity {

    QTextView introText;
    AlertDialogFragment workOrderDialog, homeServiceDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_reparacion_lunas);

        introText = (QTextView)findViewById(R.id.intro_text);
        introText.setText(Html.fromHtml(getString(R.string.reparacion_lunas_text)));
        ((TextView)findViewById(R.id.toolbar_title)).setText("Reparación Lunas");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both dialogs are prepared with titles that do not yet include a number. The number is
        // appended when a result arrives. A dialog restored after a rotation keeps its numbered
        // title.
        AlertDialogFragment dialog = AlertDialogFragment.findOrCreate(getSupportFragmentManager(), "WORKORDERALERT");
        if (savedInstanceState == null)
            dialog.setTitle("La solicitud ha sido registrada con éxito \n\n CITA\n Nº");
        dialog.setMessage("Recibirás un correo con los datos de tu cita. Te llamaremos si surge algún imprevisto.");
        dialog.setNegativeText(null,0);
        dialog.setPositiveText("Aceptar", 0);
        workOrderDialog = dialog;

        dialog =AlertDialogFragment.findOrCreate(getSupportFragmentManager(), "HOMESERVICEALERT");
        if (savedInstanceState == null)
            dialog.setTitle("La solicitud ha sido registrada con éxito \n\n SERVICIO DOMICILIO\n Nº");
        dialog.setMessage("En breve se pondrán en contacto contigo para gestionarla.");
        dialog.setNegativeText(null,0);
        dialog.setPositiveText("Aceptar", 0);
        homeServiceDialog = dialog;
    }

    public void goToCenters(View view){
        Intent i = new Intent(this, ReparacionLunasBranchesActivity.class);
        startActivity(i, null);
    }

    /**
     * Opened for a result under request code 101, which onActivityResult handles.
     */
    public void goToCita(View view){
        Intent i = new Intent(this, ReparacionLunasCitaActivity.class);
        startActivityForResult(i, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing BOOL_HOME counts as false and picks the appointment dialog; both branches read
        // the number from STRING_HOME, so "123" ends the title in "Nº123".
        if(requestCode == 101 && resultCode == RESULT_OK){
            if(!data.getBooleanExtra("BOOL_HOME",false)) {
                showAppointmentConfirmation(data.getStringExtra("STRING_HOME"));
            }else{
                showHomeServiceConfirmation(data.getStringExtra("STRING_HOME"));
            }
        }
    }

    /**
     * The dialog is shown 2000 milliseconds later, under the same tag findOrCreate uses, so
     * onCreate finds it again after recreation; the full title is set each time, so the number is
     * never appended twice.
     */
    private void showAppointmentConfirmation(final String janoId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                workOrderDialog.setTitle("La solicitud ha sido registrada con éxito \n\n CITA\n Nº"+janoId);
                workOrderDialog.show(getSupportFragmentManager(), "WORKORDERALERT");
            }
        }, 2000L);
    }

    private void showHomeServiceConfirmation(final String janoId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeServiceDialog.setTitle("La solicitud ha sido registrada con éxito \n\n SERVICIO DOMICILIO\n Nº"+janoId);
                homeServiceDialog.show(getSupportFragmentManager(), "HOMESERVICEALERT");
            }
        }, 2000L);
    }
}
