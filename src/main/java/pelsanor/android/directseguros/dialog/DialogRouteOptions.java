/*
 * Presents a computed route, with its origin, destination, distance, duration and the
 * avoid-highway and avoid-toll choices, and estimates the fuel used and its cost for a vehicle the
 * user picks. The vehicle is picked in a ChooseVehicleRouteDialog, and this class, as its
 * ListDialogDataSource, supplies the list adapter and the item listener. A chosen vehicle triggers
 * a fuel-price request on the connection created in onCreate. The data filter reduces the response
 * to one Carburante matching the vehicle's fuel code, and the completion listener turns it into
 * consumption and price text. Both read mSelectedVehicle, so a request needs a vehicle chosen
 * first.
 */
package pelsanor.android.directseguros.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welmelio.connection.manager.ConnectionDataFilter;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.VehicleAdapter;
import pelsanor.android.directseguros.connection.AbstractConnection;
import pelsanor.android.directseguros.connection.ConnectionCarburante;
import pelsanor.android.directseguros.connection.ConnectionFactory;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.model.Carburante;
import pelsanor.android.directseguros.model.ResponseCarburante;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.util.CommonDialogHelper;

public class DialogRouteOptions extends DialogFragment implements ListDialogFragment.ListDialogDataSource {

	private static final int DIALOG_VEHICLES_ID = 0;
	
	public static final String PREFIX = DialogRouteOptions.class.getName();
	public static final String ARG_SORUCE = PREFIX + ".src";
	public static final String ARG_DESTINATION = PREFIX + ".dst";
	public static final String ARG_DISTANCE = PREFIX + ".distance";
	public static final String ARG_DURATION = PREFIX + ".duration";
	public static final String ARG_HIGHWAY = PREFIX + ".highway";
	public static final String ARG_TOLL = PREFIX + ".toll";
	
	private String mSrc;
	private String mDst;
	private long mDistance;
	private long mDuration;
	private boolean mNoHighway;
	private boolean mNoToll;
	
	private VehicleAdapter mVehiclesAdapter;
	
	private TextView src;
	private TextView dst;
	private TextView distance;
	private TextView consumo;
	private CheckBox noHighway;
	private CheckBox noToll;
	private Button chooseVehicle;
	private Button newRoute;
	
	private ListDialogFragment mListDialog;
	
	private Vehicle mSelectedVehicle;
	
	/**
	 * Packs the route values into the arguments so onCreate can read them back; onCreateView
	 * divides distance as metres and duration as seconds.
	 */
	public static DialogRouteOptions get(String src, String dst, long distance, long duration, boolean noHighway, boolean noToll){
		Bundle args = new Bundle();
		args.putString(ARG_SORUCE, src);
		args.putString(ARG_DESTINATION, dst);
		args.putLong(ARG_DISTANCE, distance);
		args.putLong(ARG_DURATION, duration);
		args.putBoolean(ARG_HIGHWAY, noHighway);
		args.putBoolean(ARG_TOLL, noToll);
		DialogRouteOptions rslt = new DialogRouteOptions();
		rslt.setArguments(args);
		return rslt;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mSrc = args.getString(ARG_SORUCE);
		mDst = args.getString(ARG_DESTINATION);
		mDistance = args.getLong(ARG_DISTANCE);
		mDuration = args.getLong(ARG_DURATION);
		mNoHighway = args.getBoolean(ARG_HIGHWAY);
		mNoToll = args.getBoolean(ARG_TOLL);
		// The listener and filter fields can be used here because field initialisers run before
		// onCreate.
		mConnection = ConnectionFactory.instance.getConnectionCarburante(getActivity(), mConnectionCarburantesListener);
		mConnection.setConnectionDataFilter(mCarburantesFilter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contetnView = inflater.inflate(R.layout.layout_dialog_opciones_ruta, container, false);
		
		src = (TextView) contetnView.findViewById(R.id.origen);
		dst = (TextView) contetnView.findViewById(R.id.destino);
		distance = (TextView) contetnView.findViewById(R.id.distancia);
		consumo = (TextView) contetnView.findViewById(R.id.consumo);
		noHighway = (CheckBox) contetnView.findViewById(R.id.evitar_pista);
		noToll = (CheckBox) contetnView.findViewById(R.id.evitar_peaje);
		chooseVehicle = (Button) contetnView.findViewById(R.id.vehiculo);
		newRoute = (Button) contetnView.findViewById(R.id.nueva_ruta);
		// Looked up or created under tag "0". The target fragment points it back to this fragment,
		// which provides getAdapter and getListener.
		mListDialog = ChooseVehicleRouteDialog.get(getActivity().getSupportFragmentManager(), DIALOG_VEHICLES_ID, getString(R.string.gasolina_selecciona_vehiculo));
		mListDialog.setTargetFragment(this, DIALOG_VEHICLES_ID);
		
		src.setText(mSrc);
		dst.setText(mDst);
		// Integer division: 12345 m and 5430 s give 12 km, 1 h and (5430 / 60) % 60 = 30 min.
		distance.setText(getString(R.string.ruta_info_template, mDistance / 1000, mDuration / 3600, (mDuration / 60) % 60));
		noHighway.setChecked(mNoHighway);
		noToll.setChecked(mNoToll);
		
		// When the view is rebuilt after a vehicle was already picked, the price request is
		// repeated to refill the consumption text.
		if(mSelectedVehicle != null){
			showConsumption();
		}
		
		chooseVehicle.setOnClickListener(mChooseVehicleClickListener);
		newRoute.setOnClickListener(mNewRouteClickListener);
		return contetnView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Rebuilt from all stored vehicles on every start, so vehicles added on the add-vehicles
		// screen appear when the user returns.
		mVehiclesAdapter = new VehicleAdapter(getActivity(), DAOFactory.instance.getDAOVehicles(getActivity()).getAll());
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return d;
	}
	
	private View.OnClickListener mChooseVehicleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mListDialog.show(getActivity().getSupportFragmentManager(), DIALOG_VEHICLES_ID);
		}
	};
	
	private View.OnClickListener mNewRouteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Starting a new route simply closes the hosting activity.
			getActivity().finish();
		}
	};
	
	@Override
	public BaseAdapter getAdapter(int dialogId) {
		return mVehiclesAdapter;
	}

	@Override
	public AdapterView.OnItemClickListener getListener(int dialogId) {
		return mVehicleChooseListener;
	}
	
	private AdapterView.OnItemClickListener mVehicleChooseListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the pick first, because the filter and the completion listener both read
			// mSelectedVehicle when the response arrives.
			mSelectedVehicle = (Vehicle) parent.getAdapter().getItem(position);
			showConsumption();
			mListDialog.dismiss();
		}
	};
	
	CommonDialogHelper c;
	private ConnectionCarburante mConnection;
	
	private void showConsumption(){
		mConnection.request();
	}
	
	private AbstractConnection.DirectConnectionListener mConnectionCarburantesListener = new AbstractConnection.DirectConnectionListener() {
		
		@Override
		public void onConnectionFail(AbstractConnection connection) {
		}
		
		@Override
		public void onConnectionComplete(AbstractConnection connection) {
			Carburante carburante = (Carburante) connection.getResponse();
			// The button shows the chosen vehicle even when no matching fuel price came back; in
			// that case only the consumption line is hidden.
			chooseVehicle.setText(getString(R.string.gasolina_vehiculo_elegido_template, mSelectedVehicle.getVendor(), mSelectedVehicle.getModel(), mSelectedVehicle.getRegistration()));
			if(carburante == null){
				consumo.setVisibility(View.GONE);
				return;
			}
			consumo.setVisibility(View.VISIBLE);
			// consumption per 100 km applied to a distance given in metres
			float consumption = ((mSelectedVehicle.getConsumption() * mDistance) / 100000F);
			// Example: a consumption of 6 per 100 km over 250000 m gives 6 * 250000 / 100000 = 15,
			// and the cost shown is 15 times the fuel price.
			consumo.setText(getString(R.string.gasolina_rstl_gasto_template, consumption, consumption * carburante.getPrice()));
		}
	};
	
	private ConnectionDataFilter mCarburantesFilter = new ConnectionDataFilter() {
		
		@Override
		public Object filter(Object data) {
			// Reduces the ResponseCarburante list to the single Carburante that
			// onConnectionComplete casts getResponse() to.
			List<Carburante> carburantes = ((ResponseCarburante) data).getCarburantes();
			Carburante retVal = null;
			for(Carburante item : carburantes) {
				// Fuel code 0 matches the item with id "3" and code 1 the item with id "1". If
				// several items match, the last one wins. Any other code, or no match, yields
				// null, and that hides the consumption line.
				if(mSelectedVehicle.getFuel() == 0) {
					if(TextUtils.equals(item.getId(), "3")) {
						retVal = item;
					}
				}
				else if(mSelectedVehicle.getFuel() == 1) {
					if(TextUtils.equals(item.getId(), "1")) {
						retVal = item;
					}
				}
			}
			return retVal;
		}
	};
}
