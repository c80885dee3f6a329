/*
 * Shows a gift-redemption screen with two buttons, bonus and promotions. Each click logs an action
 * to AnalyticsTracker under event11/evar31 and a lowercase event through AnalyticsHelper, then
 * opens the web destination. The URL and title travel in a Bundle passed to ActivityNavigator.
 * onStart and onResume each send their own screen analytics.
 */
package pelsanor.android.directseguros.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.library.view.QButton;

import java.util.HashMap;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AnalyticsHelper;

public class GiftRedeemFragment extends BaseFragment {
    private QButton bonusButton;
    private QButton promoButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regalo_fragment,
                container, false);
        
        // Both buttons are bound once per view creation; their listeners read getContext and
        // getActivity at click time.
        bonusButton = (QButton) view.findViewById(R.id.boton_bono);
        promoButton = (QButton) view.findViewById(R.id.boton_promociones);

        bonusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TRACKING ANALYTICS (ACCIÓN)
                HashMap<String, Object> dimensions = new HashMap<>();
                dimensions.put("event11", null);
                dimensions.put("evar31", "Canjear bono");
                AnalyticsTracker.getInstance().sendAction("Canjear Regalo:Canjear Bono", dimensions);

                Map<String, String> map_analytics = AnalyticsHelper.buildEventParams("canjear regalo", "canjear bono", "");
                AnalyticsHelper.pushEvent(getContext(), map_analytics);

                Bundle parametros = new Bundle();
                // Title and URL for the bonus button are fixed literals in the code, while the
                // promotions button reads its URL from a string resource.
                parametros.putString("notification:title", "giftportal.example");
                parametros.putString("extra_url", "https://m.giftportal.example");
                // true as the last flag, the same value the promotions button passes.
                ActivityNavigator.launch(getActivity(),
                        ActivityNavigator.Destination.web, false, parametros, true);

            }
        });

        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TRACKING ANALYTICS (ACCIÓN)
                HashMap<String, Object> dimensions = new HashMap<>();
                dimensions.put("event11", null);
                dimensions.put("evar31", "Promociones");
                AnalyticsTracker.getInstance().sendAction("Canjear Regalo:Promociones", dimensions);

                Map<String, String> map_analytics = AnalyticsHelper.buildEventParams("canjear regalo", "promociones", "");
                AnalyticsHelper.pushEvent(getContext(), map_analytics);

                // Read at click time, so the value follows the current resource configuration.
                String url = getString(R.string.url_promociones_regalos);

                Bundle bundle = new Bundle();
                bundle.putString("notification:title", "Promociones");
                bundle.putString("extra_url", url);
                ActivityNavigator.launch(getActivity(),
                        ActivityNavigator.Destination.web, false, bundle, true);
            }

        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume; the AnalyticsHelper screen hit in onStart fires only when the
        // fragment starts.
        AnalyticsTracker.getInstance().trackRedeemGift();
    }

    @Override
    public void onStart() {
        super.onStart();

        Map<String, String> map_analytics = AnalyticsHelper.buildScreenParams("app direct/canjear regalo", "canjear regalo", "", "", "");
        AnalyticsHelper.pushScreen(getContext(), map_analytics);
    }

    @Override
    public CharSequence getTitle() {
        // A literal in the code rather than a string resource, so it is not localised.
        return "Canje de Regalos";
    }
}
