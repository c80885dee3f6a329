/*
 * Builds the home screen. onCreateView inflates the layout, wires the customer-service,
 * client-area and roadside buttons, and builds a favorites popup from the stored "favorites" list.
 * The favorites toggle and each favorite button send clicks through clickListener into
 * onViewClicked, which closes the popup, logs analytics and opens the matching screen through
 * ActivityNavigator. onResume rebuilds that popup, refreshes the description, requests the vehicle
 * list and shows a session reminder after a client-area visit. onPause unregisters the receiver
 * that onResume registers.
 */
package pelsanor.android.directseguros.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.framework.library.view.QButton;
import com.framework.library.view.QTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.android.app.util.IntentUtils;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.adapters.FavoritesAdapter;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.service2.ServiceFactory;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;

/**
 * Home screen fragment. It also receives dialog button clicks through onItemClick, keyed by the
 * code each dialog button was given.
 */
public class HomeFragment extends BaseFragment
        implements ItemClickListener {

    /**
     * Holds the layout last inflated by buildFavoritesView, or null when no favorites are stored.
     */
    @Nullable private ViewGroup favoritesContainer;
    /**
     * Set by inflateAssistanceView to the root of the assistance popup layout.
     */
    @Nullable private ViewGroup assistanceContainer;
    private QTextView favoritesButton;
    private QButton areaClienteButton;
    private QButton assistanceFootButton;
    /**
     * Wraps the view from inflateAssistanceView; it is built and configured in onCreateView.
     */
    private PopupWindow assistancePopupWindow;
    private TextView descText;
    private ImageView image;
    private IntentFilter invalidateFilter;
    private View assistanceButton;
    /**
     * Holds the favorites popup, not an assistance view; it is replaced on every onResume and
     * stays null while no favorites are stored.
     */
    private PopupWindow assistancePopup;
    /**
     * Set when the client-area button opens the web screen; the next onResume reads and clears it
     * to show the session reminder once.
     */
    private boolean areaClienteVisited = false;

    private View inflateAssistanceView() {
        assistanceContainer = (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.layout_popup_asistencia, null);
        return assistanceContainer;
    }

    private View buildFavoritesView() {
        // Cleared first so each call inflates a new layout from the current stored list instead of
        // reusing an earlier container.
        favoritesContainer = null;
        if (favoritesContainer == null) {
            // Each stored entry is a position passed to FavoritesAdapter; a null or empty list
            // makes the method return null, which callers take as the signal to hide the favorites
            // button.
            List<Integer> favorites = (List<Integer>) AppUtil.getStorage(mainActivity).getSerializable("favorites", null);
            if (favorites != null && favorites.size() > 0) {
                favoritesContainer = (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.layout_popup_favoritos, null);
                FavoritesAdapter adapter = new FavoritesAdapter(mainActivity);
                // Every child of the inflated layout is cast to Button, so the layout may hold
                // only Buttons. For example, with two stored favorites, children 0 and 1 show
                // those items and every later child is hidden; entries beyond the child count are
                // ignored.
                for (int i = 0; i < favoritesContainer.getChildCount(); i++) {
                    Button button = (Button) favoritesContainer.getChildAt(i);
                    button.setOnClickListener(clickListener);
                    if (favorites.size() > i) {
                        int value = favorites.get(i);
                        // The adapter's item id becomes the view id, and onViewClicked switches on
                        // that id to choose a destination.
                        button.setId((int) adapter.getItemId(value));
                        button.setText(adapter.getItem(value));
                        button.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.GONE);
                    }
                }
            }
        }
        return favoritesContainer;
    }

    /**
     * Shared by the favorites toggle and every favorite button, so they are all handled in
     * onViewClicked; its result is ignored here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    /**
     * Registered for ACTION_INVALIDATE_SERVICES broadcasts in onResume and unregistered in
     * onPause.
     */
    private BroadcastReceiver invalidateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Sets the header image and shows two description strings one after the other, with a blue
     * background only behind the second.
     */
    private void updateDescription() {
        // drawable resource id
        image.setImageResource(2131231016);
            String string1 = getString(R.string.main_des_no_cliente_3);
            String string2 = getString(R.string.main_des_no_cliente_4);
            SpannableStringBuilder builder = new SpannableStringBuilder(string1).append(string2);
            // The span runs from string1.length() to string1.length() + string2.length(), end
            // excluded; with lengths 10 and 5 it covers characters 10 to 14.
            builder.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.blue)),
                    string1.length(), string1.length() + string2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descText.setText(builder);
    }

    @Override
    public boolean onViewClicked(View v) {
        // Every click first closes an open favorites popup, so choosing a favorite closes it
        // before the next screen opens.
        if (assistancePopup.isShowing()) assistancePopup.dismiss();
        boolean consumed = false;
        switch (v.getId()) {
            // The favorites toggle logs the event and opens the popup anchored below the tapped
            // view.
            case R.id.favoritos:

                    AnalyticsTracker.getInstance().sendAction("Inicio:Favoritos", null);
                    Map<String, String> params = AnalyticsHelper.buildEventParams("inicio", "favoritos", "");
                    AnalyticsHelper.pushEvent(getContext(), params);
                    assistancePopup.showAsDropDown(v);
                    consumed = true;

                break;
            // Opens the roadside-assistance page in a Custom Tab with a black toolbar.
            case R.id.asistencia_foot:
                AnalyticsTracker.getInstance().sendAction("Inicio:Asistencia carretera",null);
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                intentBuilder.setToolbarColor(getResources().getColor(R.color.black));
                CustomTabsIntent customTabsIntent = intentBuilder.build();
                customTabsIntent.launchUrl(getContext(), Uri.parse("https://roadside-help.example/"));
                consumed = true;
                break;
            // Opens the web screen with the client-area URL and a final launch flag of true. The
            // button listener in onCreateView differs: it uses the access URL, passes false and
            // sets areaClienteVisited.
            case R.id.area_cliente:
                HashMap<String, Object> bibb;

                    bibb = new HashMap<>();

                    bibb.put("event12", null);
                    bibb.put("evar32", "Inicio");
                    pelsanor.android.directseguros.analytics.AnalyticsTracker.getInstance().sendAction("Inicio:Area cliente", bibb);
                    Bundle bundle;
                     {


                        bundle = new Bundle();
                        bundle.putString("notification:title", getString(R.string.main_area_cliente));
                        bundle.putString("extra_url", getString(R.string.url_area_cliente));
                        ActivityNavigator.launch(mainActivity, ActivityNavigator.Destination.web, false, bundle, true);


                    }


                consumed = true;

                break;
            // The cases below match string resource ids because favorite buttons take their ids
            // from FavoritesAdapter.getItemId; each pair sends a favorites entry and a utility
            // entry to the same destination.
            case R.string.favoritos_alarma:
            case R.string.util_alarma:
                AnalyticsTracker.getInstance().sendAction("Inicio:Favoritos:Alarma de parking", null);
                Map<String, String> alarmParams = AnalyticsHelper.buildEventParams("inicio", "favoritos", "alarma parking");
                AnalyticsHelper.pushEvent(getContext(), alarmParams);
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.alarma, false, null, true);
                consumed = true;
                break;
            // Opens the blog through the web screen, using the same title and URL bundle keys as
            // the client-area page.
            case R.string.favoritos_blog:
                Bundle blogBundle = new Bundle();
                blogBundle.putString("notification:title", getString(R.string.util_direct_blog));
                blogBundle.putString("extra_url", getString(R.string.url_blog));
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.web, false, blogBundle, true);
                consumed = true;
                break;
            case R.string.favoritos_llegada:
            case R.string.util_aviso_llegada:
                AnalyticsTracker.getInstance().sendAction("Inicio:Favoritos:Ya he llegado", null);
                Map<String, String> arrivalParams = AnalyticsHelper.buildEventParams("inicio", "favoritos", "ya he llegado");
                AnalyticsHelper.pushEvent(getContext(), arrivalParams);
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.llegado, false, null, true);
                consumed = true;
                break;
            case R.string.favoritos_parking:
            case R.string.util_lugar_parking:
                AnalyticsTracker.getInstance().sendAction("Inicio:Favoritos:Donde he aparcado", null);
                Map<String, String> parkingParams = AnalyticsHelper.buildEventParams("inicio", "favoritos", "donde he aparcado");
                AnalyticsHelper.pushEvent(getContext(), parkingParams);
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.park_options, false, null, true);
                consumed = true;
                break;
            case R.string.favoritos_velocidad:
            case R.string.util_velocidad_max:
                AnalyticsTracker.getInstance().sendAction("Inicio:Favoritos:Velocidad maxima definida", null);
                Map<String, String> speedParams = AnalyticsHelper.buildEventParams("inicio", "favoritos", "velocidad maxima definida");
                AnalyticsHelper.pushEvent(getContext(), speedParams);
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.velocidad, false, null, true);
                consumed = true;
                break;
        }
        // Stays false when the id matched no case.
        return consumed;
    }

    @Override
    public void onItemClick(PositionProvider holder, View v) {
        // The position carries the code given to the dialog button, not a list index: 0 comes from
        // the tag_coches accept button and 1 from the customer-service call prompt. Code 3 from
        // the onResume reminder matches no case, so neither of its answers does anything here.
        int which = holder.getPosition();
        switch (which) {
            case 0:
                // Null-checked because assistancePopup stays null while no favorites are stored.
                if (assistancePopup != null && assistancePopup.isShowing()) assistancePopup.dismiss();

                break;

            case 1:
                // Both answers share code 1, so the clicked view's id tells yes from no.
                if (v.getId()==R.id.negative){
                    AnalyticsTracker.getInstance().sendAction("Inicio:Atencion al cliente:No",null);
                    Map<String, String> params = AnalyticsHelper.buildEventParams("inicio", "atencion al cliente 902", "no");
                    AnalyticsHelper.pushEvent(getContext(), params);
                }

                if (v.getId()==R.id.possitive){
                    HashMap<String,Object> bibb;

                        bibb=new HashMap<String, Object>();

                        bibb.put("event11", null);
                        bibb.put("evar31", "Atencion al cliente");
                        pelsanor.android.directseguros.analytics.AnalyticsTracker.getInstance().sendAction("Inicio:Atencion al cliente:Si",bibb);

                        Map<String, String> params1 = AnalyticsHelper.buildEventParams("inicio", "atencion al cliente 902", "si");
                        AnalyticsHelper.pushEvent(getContext(), params1);
                    // Only the yes answer places the call to the assistance number, after its
                    // analytics are logged.
                    IntentUtils.call(getActivity(), getString(R.string.inicio_numero_asistencia), null);
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to container.
        View v = inflater.inflate(R.layout.fragment_inicio, container, false);

        descText = (TextView) v.findViewById(R.id.desc);
        image = (ImageView) v.findViewById(R.id.img);

        assistanceButton = v.findViewById(R.id.asistencia);

        // The customer-service button asks for confirmation before calling; the answer comes back
        // through onItemClick.
        assistanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendAction("Inicio:Atencion al cliente",null);
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setMessage(getString(R.string.inicio_llamada_atencion_cliente));
                // Code 1 routes both answers to case 1 of onItemClick.
                dialog.setPositiveText(getString(R.string.yes), 1);
                dialog.setNegativeText(getString(R.string.no), 1);
                dialog.show(getChildFragmentManager(), null);
                Map<String, String> params = AnalyticsHelper.buildScreenParams("app acme/inicio/atencion al cliente", "inicio", "atencion al cliente 902", "", "");
                AnalyticsHelper.pushScreen(getContext(), params);
                Map<String, String> params1 = AnalyticsHelper.buildEventParams("inicio", "atencion al cliente 902", "");
                AnalyticsHelper.pushEvent(getContext(), params1);
                pelsanor.android.directseguros.analytics.AnalyticsTracker.getInstance().trackRoadsideTowPhone();
            }
        });
        v.findViewById(R.id.title);
        // onResume uses this filter to register invalidateReceiver, so onCreateView must run
        // before onResume.
        invalidateFilter = new IntentFilter("ACTION_INVALIDATE_SERVICES");
        favoritesButton = (QTextView) v.findViewById(R.id.favoritos);
        // buildFavoritesView runs twice here: once to test for stored favorites and once more for
        // the popup content, so the popup holds the second inflated layout.
        if (buildFavoritesView() == null) {
            favoritesButton.setVisibility(View.GONE);
        } else {
            favoritesButton.setOnClickListener(clickListener);
            // Created at 1x1, then set to wrap content both ways (-2 is WRAP_CONTENT). The
            // transparent background together with setOutsideTouchable lets a tap outside dismiss
            // it.
            assistancePopup = new PopupWindow(buildFavoritesView(), 1, 1);
            assistancePopup.setWindowLayoutMode(-2, -2);
            assistancePopup.setOutsideTouchable(true);
            assistancePopup.setFocusable(true);
            assistancePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        assistancePopupWindow = new PopupWindow(inflateAssistanceView(), 1, 1);
        assistancePopupWindow.setWindowLayoutMode(-2, -2);
        assistancePopupWindow.setOutsideTouchable(true);
        assistancePopupWindow.setFocusable(true);
        assistancePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // Finds or creates the dialog tagged tag_coches and gives its accept button code 0, which
        // onItemClick handles by closing the favorites popup.
        AlertDialogFragment.findOrCreate(getChildFragmentManager(),"tag_coches")
                .setPositiveText(getString(R.string.dialog_accept), 0);

        areaClienteButton = (QButton) v.findViewById(R.id.area_cliente);
        areaClienteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                        // Read by onResume after returning from the web screen, to show the
                        // session reminder.
                        areaClienteVisited = true;
                        HashMap<String,Object> bibb;

                            bibb=new HashMap<String, Object>();


                            bibb.put("event12", null);
                            bibb.put("evar32", "Inicio");
                            pelsanor.android.directseguros.analytics.AnalyticsTracker.getInstance().sendAction("Inicio:Area cliente",bibb);

                        Map<String, String> params = AnalyticsHelper.buildEventParams("inicio", "area cliente", "");
                        AnalyticsHelper.pushEvent(getContext(), params);

                        Bundle bundle = new Bundle();
                        bundle.putString("notification:title", getString(R.string.main_area_cliente));
                        bundle.putString("extra_url", getString(R.string.url_area_cliente_acceso));
                        ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.web, false, bundle, false);
            }
        });

        // The footer roadside button logs both analytics calls, then opens the same page as the
        // asistencia_foot case in onViewClicked.
        assistanceFootButton = (QButton) v.findViewById(R.id.asistencia_foot);
        assistanceFootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendAction("Inicio:Asistencia carretera",null);
                Map<String, String> params = AnalyticsHelper.buildEventParams("inicio", "asistencia en carretera", "");
                AnalyticsHelper.pushEvent(getContext(), params);
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                intentBuilder.setToolbarColor(getResources().getColor(R.color.black));
                CustomTabsIntent customTabsIntent = intentBuilder.build();
                customTabsIntent.launchUrl(getContext(), Uri.parse("https://roadside-help.example/"));

            }
        });
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(invalidateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the dialog is shown, so only the first resume after a visit
        // shows the reminder.
        if(areaClienteVisited)
        {
            areaClienteVisited = false;

            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setMessage("Si has iniciado sesión en el Área Cliente, recuerda que al salir se cerrará la sesión");
            dialog.setPositiveText("Aceptar", 3);
            dialog.setNegativeText("Cancelar", 3);
            dialog.show(getChildFragmentManager(), null);
        }
        AnalyticsTracker.getInstance().trackHome();
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(invalidateReceiver, invalidateFilter);
        updateDescription();
        // Asks the vehicle service to fetch all vehicles each time the screen resumes.
        ServiceFactory.instance.createVehicleService(getActivity()).getAll();
        // Favorites are rebuilt on every resume so changes to the stored list appear; the button
        // is made visible again because an earlier pass may have hidden it.
        if (buildFavoritesView() == null) {
            favoritesButton.setVisibility(View.GONE);
        } else {
            favoritesButton.setVisibility(View.VISIBLE);
            favoritesButton.setOnClickListener(clickListener);
            assistancePopup = new PopupWindow(buildFavoritesView(), 1, 1);
            assistancePopup.setWindowLayoutMode(-2, -2);
            assistancePopup.setOutsideTouchable(true);
            assistancePopup.setFocusable(true);
            assistancePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen view is pushed on every start, separately from the trackHome call in
        // onResume.
        Map<String, String> params = AnalyticsHelper.buildScreenParams("app acme/inicio", "inicio", "", "", "");
        AnalyticsHelper.pushScreen(getContext(), params);
    }
}
