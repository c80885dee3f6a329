/*
 * Shows the utilities screen of four tappable options, each of which records an analytics event
 * and then opens its own screen through ActivityNavigator. onCreateView binds every option view to
 * one shared listener that forwards to onViewClicked, where the view id picks both the event label
 * and the destination. Screen analytics go out in onStart and a separate tracker call in onResume,
 * so each return to this fragment reports the screen again.
 */
package pelsanor.android.directseguros.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AnalyticsHelper;

public class UtilitiesFragment extends BaseFragment implements ItemClickListener {

    /**
     * One listener instance is shared by all four option views, so any new option only needs a
     * matching case in onViewClicked to be handled.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onViewClicked(view);
        }
    };

    public UtilitiesFragment() {
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.menu_utilidades);
    }

    /**
     * Returns true when the id matched one of the four options and false otherwise, so a caller
     * can tell whether this fragment consumed the click.
     */
    @Override
    public boolean onViewClicked(View view) {
        // In each case the event is pushed before the launch, so the analytics record is sent even
        // if the new screen fails to open. For example, tapping the alarm view sends category
        // "utilidades" with label "alarma parking" and then opens Destination.alarma.
        switch (view.getId()) {
            case R.id.lugar_parking:
                Map<String, String> par = AnalyticsHelper.buildEventParams("utilidades", "donde he aparcado","");
                AnalyticsHelper.pushEvent(getContext(), par);
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.park_options,false,null,true);
                break;
            case R.id.alarma:
                Map<String, String> alarma = AnalyticsHelper.buildEventParams("utilidades", "alarma parking","");
                AnalyticsHelper.pushEvent(getContext(), alarma);
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.alarma,false,null,true);
                break;
            case R.id.he_llegado:
                Map<String, String> ya = AnalyticsHelper.buildEventParams("utilidades", "ya he llegado","");
                AnalyticsHelper.pushEvent(getContext(), ya);
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.llegado,false,null,true);
                break;
            case R.id.velocidad:
                Map<String, String> velocidad = AnalyticsHelper.buildEventParams("utilidades", "velocidad maxima definida","");
                AnalyticsHelper.pushEvent(getContext(), velocidad);
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.velocidad,false,null,true);
                break;
            default:
                // Any id without a case is left unhandled, and nothing is tracked or launched for
                // it.
                return false;
        }
        return true;
    }

    @Override
    public void onItemClick(PositionProvider positionProvider, View view) {
        // The position is read but not used, so a list item click has no visible effect here.
        positionProvider.getPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container, leaving attachment to the
        // fragment machinery.
        View view = inflater.inflate(R.layout.fragment_utilidades_new, container, false);
        view.findViewById(R.id.lugar_parking).setOnClickListener(clickListener);
        view.findViewById(R.id.alarma).setOnClickListener(clickListener);
        view.findViewById(R.id.he_llegado).setOnClickListener(clickListener);
        view.findViewById(R.id.velocidad).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Tracking!
        AnalyticsTracker.getInstance().trackUtilities();

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible again, for example after returning
        // from a launched screen, so this screen event is pushed on every return and not just
        // once.
        Map<String, String> eventParams = AnalyticsHelper.buildScreenParams("app direct/utilidades","utilidades","", "", "");
        AnalyticsHelper.pushScreen(getContext(), eventParams);
    }
}
