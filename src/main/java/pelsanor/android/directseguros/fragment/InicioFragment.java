/*
 * Home screen fragment showing a promotional text, a row of service buttons, and two popup menus:
 * favourites, built from stored preferences, and assistance. The service row is rebuilt on every
 * resume and whenever a local "ACTION_INVALIDATE_SERVICES" broadcast arrives while the fragment is
 * resumed. handleClick routes both layout ids and runtime-assigned ids to FlowController screens.
 * The accident and arrival screens are gated on mTieneCoches. When no vehicles are recorded, an
 * alert opens instead, and its accept button comes back through onClick to switch the main content
 * to the vehicles menu.
 */
package pelsanor.android.directseguros.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.adapter.AdapterFavoritos;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.Constants;

public class InicioFragment extends MenuItemDetailFragment
        implements DialogClickListener {

	private TextView mDescView;
	private ImageView mImgView;
	private ViewGroup mFavoritesContent;
	private PopupWindow mFavoritesPopup;
	private IntentFilter mIntentFilter;
	/**
	 * Refreshed in onResume; true whenever the vehicles DAO returns a non-null list from getAll.
	 */
	private boolean mTieneCoches;
	private static final String TAG_DIALOG_COCHES = "tag_coches";
    private static final int RQ_DIALOG_COCHES = 0;
	private AlertDialogFragment mAlertaCoches;
	private PopupWindow mAsistenciaPopup;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_inicio,
		        container, false);
		mDescView = (TextView) contentView.findViewById(R.id.desc);
		mImgView = (ImageView) contentView.findViewById(R.id.img);
		mIntentFilter = new IntentFilter(
		        "ACTION_INVALIDATE_SERVICES");
		// With no stored favourites the button is hidden and mFavoritesPopup stays null, so
		// handleClick cannot reach it. A second call here returns the cached view instead of
		// inflating again.
		if (getFavoritosPopupContent() == null)
			contentView.findViewById(R.id.favoritos)
			        .setVisibility(View.INVISIBLE);
		else {
			// Created at 1x1 and then switched to wrap-content layout mode. The transparent
			// background drawable plus outside-touchable lets a touch outside close the popup
			// without drawing a visible frame.
			mFavoritesPopup = new PopupWindow(getFavoritosPopupContent(),
			        1, 1);
	        mFavoritesPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			mFavoritesPopup.setOutsideTouchable(true);
			mFavoritesPopup.setFocusable(true);
			mFavoritesPopup.setBackgroundDrawable(
			        new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		}
		
		mAsistenciaPopup=new PopupWindow(getAsistenciaPopupContent(),
		        1, 1);
		mAsistenciaPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		mAsistenciaPopup.setOutsideTouchable(true);
		mAsistenciaPopup.setFocusable(true);
		mAsistenciaPopup.setBackgroundDrawable(
              new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		// Looked up or created by tag in the child manager. The positive button carries
		// RQ_DIALOG_COCHES so onClick can tell this dialog apart.
		mAlertaCoches=AlertDialogFragment.get(getChildFragmentManager(), 
                TAG_DIALOG_COCHES).setPossitiveButton(getString(R.string.dialog_accept), RQ_DIALOG_COCHES);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The row is rebuilt before the receiver is registered. Registering here and unregistering
		// in onPause means broadcasts refresh it only while the fragment is resumed.
		initServices(getView());
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver,
		        mIntentFilter);
		loadCampaing();
		// Re-read on each resume so vehicles added on other screens take effect before the next
		// click.
		mTieneCoches = DAOFactory.instance.getDAOVehicles(getActivity()).getAll() != null;
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(mActivity)
		        .unregisterReceiver(mReceiver);
	}
	
	/**
	 * Cases keyed by R.string ids match buttons whose ids were assigned at runtime: by
	 * getFavoritosPopupContent from AdapterFavoritos, and by initServices from
	 * Constants.SERVICES_COUPLE. Unmatched ids return false so the caller can handle them.
	 */
	@Override
	public boolean handleClick(View v) {
		boolean rslt = true;
		switch (v.getId()) {
		case R.id.favoritos:
			mFavoritesPopup.showAsDropDown(v);
			break;
		case R.id.asistencia:
		    mAsistenciaPopup.showAsDropDown(v);
		    break;
		case R.string.favoritos_revisiones:
		case R.string.util_revisiones:
			FlowController.startActivity(getActivity(),
            		FlowController.Activities.mis_vehiculos, false, null, true);
			break;
        case R.string.favoritos_velocidad:
        case R.string.util_velocidad_max:
                FlowController.startActivity(getActivity(),
                		FlowController.Activities.velocidad, false, null, true);
                break;
        case R.string.favoritos_accidente:
        case R.string.util_accidente:
        	// Without vehicles, the accident flow shows the vehicles alert instead of starting.
        	if(mTieneCoches){
	            FlowController.startActivity(getActivity(),
	            		FlowController.Activities.accidente, false, null, true);
        	}else{
        		mAlertaCoches.setMessage(getString(R.string.llegado_alta_vehiculo)).show(getChildFragmentManager(),
                        TAG_DIALOG_COCHES);
    		}
            break;
        case R.string.favoritos_parking:
        case R.string.util_lugar_parking:
                FlowController.startActivity(getActivity(),
                		FlowController.Activities.park_options, false, null, true);
                break;
        case R.string.favoritos_llegada:
        case R.string.util_aviso_llegada:
        	if(mTieneCoches){
        		FlowController.startActivity(getActivity(),
        				FlowController.Activities.llegado, false, null, true);
        	}  else{
        		// Same gate as the accident flow, but with a different alert message.
        		mAlertaCoches.setMessage(getString(R.string.alerta_sin_coches)).show(getChildFragmentManager(),
                        TAG_DIALOG_COCHES);
			}
            break;
			case R.string.favoritos_viaje:
				FlowController.startActivity(getActivity(),
						FlowController.Activities.viaje,
						false, null, true);
				break;
		 case R.string.favoritos_alarma:
		 case R.string.util_alarma:
			 FlowController.startActivity(getActivity(),
					 FlowController.Activities.alarma, false, null, true);
			 break;
 		case R.string.favoritos_blog:
 			// The web screen takes its title and target URL from these two bundle keys.
 			Bundle info4 = new Bundle();
			info4.putString("notification:title",
					getString(R.string.util_direct_blog));
			info4.putString("extra_url",
					getString(R.string.url_blog));
			FlowController.startActivity(getActivity(),
					FlowController.Activities.web, false, info4, true);
			break;
		case R.string.favoritos_telpark:
		case R.id.telpark:
			// Of the web shortcuts, only Telpark is reported to analytics.
			AnalyticsHelper.getInstance().trackTelpark();
			Bundle info2 = new Bundle();
			info2.putString("notification:title",
					getString(R.string.util_telpark));
			info2.putString("extra_url",
					getString(R.string.url_telpark));
			FlowController.startActivity(getActivity(),
					FlowController.Activities.web, false, info2, true);
			break;
		case R.string.favoritos_linterna:
		case R.string.util_linterna:
		case R.id.linterna:
			FlowController.startActivity(getActivity(),
					FlowController.Activities.torch, false, null, true);
			break;
		case R.id.ahorra:
			FlowController.startActivity(getActivity(),
			        FlowController.Activities.ahorra, false, null, true);
			break;
		default:
			rslt = false;
			break;
		}
		return rslt;
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	private void loadCampaing() {
		
		// Always shows the non-client image and text; nothing here depends on user data.
		mImgView.setImageResource(R.drawable.img_inicio_no_cliente);
		String part1 = getString(R.string.main_des_no_cliente_1);
		String part2 = getString(R.string.main_des_no_cliente_2);
		SpannableStringBuilder sb = new SpannableStringBuilder(part1)
		        .append(part2);
		BackgroundColorSpan bgr = new BackgroundColorSpan(getResources().getColor(
				        R.color.blue));
		// Highlights only the second part. For example, a 10-character part1 and a 5-character
		// part2 give a span from 10 to 15.
		sb.setSpan(bgr,
		        part1.length(),
		        part1.length() + part2.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mDescView.setText(sb);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getView may be null when the broadcast arrives; initServices checks for this.
			initServices(getView());
		}
	};

	// Fills the first buttons with the enabled services and hides the remaining ones
	private void initServices(View contentView) {
		// Skipped when the view does not exist yet or has already been destroyed.
		if (contentView != null) {
			LinearLayout servicesContainer = (LinearLayout) contentView
			        .findViewById(R.id.services_container);
			Context ctx = getActivity();
			// visible counts enabled services and is also the next free child slot, so enabled
			// services are packed to the left in order. With 4 children and only services 0 and 2
			// enabled, child 0 gets service 0, child 1 gets service 2, and children 2 and 3 become
			// invisible.
			int visible = 0;
			for (int i = 0; i < servicesContainer.getChildCount(); i++) {
				if (Common.isServiceEnable(ctx, i)) {
					ImageButton imgButton = (ImageButton) servicesContainer
					        .getChildAt(visible);
					imgButton.setVisibility(View.VISIBLE);
					// The id from the table is what handleClick switches on.
					imgButton.setId(Constants.SERVICES_COUPLE[i][0]);
					imgButton
					        .setImageResource(Constants.SERVICES_COUPLE[i][1]);
					visible++;
				}
			}
			// When no service is enabled, the whole row is replaced by the Telpark button.
			if (visible == 0) {
				servicesContainer.setVisibility(View.GONE);
				contentView.findViewById(R.id.telpark).setVisibility(
				        View.VISIBLE);
			} else {
				servicesContainer.setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.telpark).setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the unused slots occupying space.
				for (int i = visible; i < servicesContainer.getChildCount(); i++)
					servicesContainer.getChildAt(i).setVisibility(
					        View.INVISIBLE);
			}
		}
	}

	/**
	 * Built lazily and cached in mFavoritesContent; returns null when no favourites are stored.
	 * The stored list holds positions in AdapterFavoritos: button i shows favourite i. Buttons
	 * beyond the list are GONE, and favourites beyond the button count are dropped.
	 */
	private View getFavoritosPopupContent() {
		if (mFavoritesContent == null) {
			@SuppressWarnings("unchecked")
            List<Integer> favorites = (List<Integer>) Common.getStorage(mActivity)
			        .getSerializable("favorites", null);
			if (favorites != null && favorites.size() > 0) {
				mFavoritesContent = (ViewGroup) LayoutInflater.from(mActivity)
				        .inflate(R.layout.layout_popup_favoritos, null);
				AdapterFavoritos adapter = new AdapterFavoritos(mActivity);
				for (int i = 0; i < mFavoritesContent.getChildCount(); i++) {
					Button child = (Button) mFavoritesContent.getChildAt(i);
					if (favorites.size() > i) {
						int util = favorites.get(i);
						child.setId((int) adapter.getItemId(util));
						child.setText(adapter.getItem(util));
						child.setVisibility(View.VISIBLE);
					} else {
						child.setVisibility(View.GONE);
					}
				}
			}
		}
		return mFavoritesContent;
	}
	
	private View getAsistenciaPopupContent() {
		 // Inflated fresh on each call with no parent; called once from onCreateView.
		 return LayoutInflater.
		            from(mActivity).inflate(R.layout.layout_popup_asistencia, null);
	}
	@Override
    public void onClick(RequestableFragment dialog, View v) {
		// Only the vehicles alert is handled. Accepting it closes an open favourites popup and
		// switches the host, which must be a MainActivity, to the vehicles menu.
		switch(dialog.getRequestCode()){
		case RQ_DIALOG_COCHES:
			if (mFavoritesPopup != null && mFavoritesPopup.isShowing())
				mFavoritesPopup.dismiss();
			((MainActivity) getActivity()).switchContent(R.string.menu_coches);
			break;
		}
    }
}
