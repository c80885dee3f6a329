/*
 * Shows a vehicle list dialog built on ListDialogFragment, with a route-specific layout and a
 * title, plus a button that leaves for the add-vehicles screen.
 */
package pelsanor.android.directseguros.dialog;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;

public class ChooseVehicleRouteDialog extends ListDialogFragment implements View.OnClickListener {

	private static final String PREFIX = ChooseVehicleRouteDialog.class.getName();
	private static final String ARG_TITLE = PREFIX + ".ARG_TITLE";
	
	private CharSequence mTitle;
	
	public static ChooseVehicleRouteDialog get(FragmentManager fm, int id, CharSequence title) {
		// The fragment tag is the numeric id as text. Arguments, including the title, are set only
		// on a new instance, so a reused one keeps its earlier title.
		ChooseVehicleRouteDialog rslt = (ChooseVehicleRouteDialog) getLastInstace(fm, String.valueOf(id));
		if(rslt == null) {
			rslt = new ChooseVehicleRouteDialog();
			Bundle args = new Bundle();
			args.putInt("ListDialogFragment:id", id);
			args.putInt("ListDialogFragment:res_id", R.layout.layout_gasolina_vehiculo_route);
			args.putCharSequence(ARG_TITLE, title);
			rslt.setArguments(args);
		}
		return rslt;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title comes from the arguments set in get, so an instance made any other way has no
		// arguments to read here.
		mTitle = getArguments().getCharSequence(ARG_TITLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((Button) view.findViewById(R.id.add_vehicle)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.title)).setText(mTitle);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_vehicle:
			// Dismisses before starting the add-vehicles activity; clicks from any other view id
			// fall through the switch and do nothing.
			dismiss();
			FlowController.startActivity(getActivity(), FlowController.Activities.add_vehicles, false, null, true);
			break;
		}
	}

}
