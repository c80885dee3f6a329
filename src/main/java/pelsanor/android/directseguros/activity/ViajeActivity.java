/*
 * Hosts ViajeFragment and forwards view clicks to it. On creation it checks for stored vehicles,
 * and if there are none it shows an alert whose accept button closes the screen. The alert is
 * first looked up by tag, so a dialog the fragment manager restored after recreation is reused.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.view.View;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.fragment.ViajeFragment;

public class ViajeActivity extends AbstractActivity implements View.OnClickListener,
		DialogClickListener {

	private static final String TAG_DIALOG_COCHES = "alerta_no_coches";
	private ViajeFragment mFragment;
	private boolean mTieneCoches;
	private AlertDialogFragment mAlertaCoches;
	private static final int RQ_DIALOG_COCHES = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viaje);

		mFragment = (ViajeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		// Only a null result from getAll counts as having no vehicles.
		mTieneCoches = DAOFactory.instance.getDAOVehicles(this).getAll() != null;
		mAlertaCoches = (AlertDialogFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_DIALOG_COCHES);

		if (mAlertaCoches == null) {
			mAlertaCoches = AlertDialogFragment
					.get(getSupportFragmentManager(), TAG_DIALOG_COCHES)
					.setMessage(getString(R.string.alerta_sin_coches))
					.setPossitiveButton(getString(R.string.dialog_accept),
							RQ_DIALOG_COCHES);
		}

		// isAdded prevents showing a second copy when the restored dialog is already attached.
		if (!mTieneCoches && !mAlertaCoches.isAdded()) {
			mAlertaCoches.show(getSupportFragmentManager(), TAG_DIALOG_COCHES);
		}
	}

	@Override
	public void onClick(View v) {
		// Every view click routed to this activity is handled by the fragment.
		mFragment.handleClick(v);
	}

	@Override
	public void onClick(RequestableFragment dialog, View v) {
		// Dispatches on the request code given to setPossitiveButton. RQ_DIALOG_COCHES leaves the
		// screen.
		switch (dialog.getRequestCode()) {
		case RQ_DIALOG_COCHES:
			finish();
			break;
		}
	}
}
