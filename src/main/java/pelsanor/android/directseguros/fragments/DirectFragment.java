/*
 * Drives a menu of buttons that each log analytics and then open a web page, a video destination
 * or the contact screen, or swap between two rows of quote buttons. onCreateView inflates the
 * layout, caches the two rows and wires every button to one shared listener that forwards to
 * onViewClicked. That method logs to both AnalyticsTracker and AnalyticsHelper. It then either
 * launches a destination inside its own case or records a title and URL that a shared block after
 * the switch launches. onResume restores the single-button row and onStart pushes the screen view,
 * so the two-button state never survives leaving and returning.
 */
package pelsanor.android.directseguros.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import java.util.HashMap;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AnalyticsHelper;

public class DirectFragment extends BaseFragment  {


    /**
     * Row holding the single quote button; together with twoButtonRow it forms a toggle in which
     * each change made by this class shows one row and hides the other. Both are assigned in
     * onCreateView, which the fragment lifecycle runs before onResume reads them.
     */
    private TableRow oneButtonRow;
    private TableRow twoButtonRow;

    @Override
    public CharSequence getTitle() {
        return getString(R.string.menu_direct);
    }

    /**
     * One listener instance is shared by all buttons and only routes the tap into onViewClicked,
     * so all per-button behaviour lives in that method's switch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    @Override
    public boolean onViewClicked(final View v) {


        // These stay null unless a case leaves a page for the shared launch block after the
        // switch; cases that launch on their own leave title null, so that block is skipped for
        // them.
        String title = null;
        String url = null;

        boolean handled = true;

        switch (v.getId()) {
            // The first quote tap does not navigate. It logs, then hides the one-button row and
            // shows the two-button row, whose motorbike and car buttons are handled by the next
            // two cases.
            case R.id.tarificador_coche:
                // Raw Map whose event key maps to null, which HashMap accepts; the variable is
                // reused by later cases because a switch body shares one scope.
                Map contextData = new HashMap<String,Object>();
                contextData.put("event1",null);
                contextData.put("evar21","Direct");
                AnalyticsTracker.getInstance().sendAction("Direct:Calcula tu seguro",contextData);

                Map<String, String> params = AnalyticsHelper.buildEventParams("direct", "calcula tu seguro", "");
                AnalyticsHelper.pushEvent(getContext(), params);

                oneButtonRow.setVisibility(View.GONE);
                twoButtonRow.setVisibility(View.VISIBLE);
                break;

            case R.id.tarificador_options_moto:
                 contextData = new HashMap<String,Object>();
                contextData.put("event2",null);
                contextData.put("evar22","Moto");
                AnalyticsTracker.getInstance().sendAction("Direct:Calcula tu seguro:Moto",contextData);

                params = AnalyticsHelper.buildEventParams("direct", "calcula tu seguro", "moto");
                AnalyticsHelper.pushEvent(getContext(), params);


                // Launches the web destination directly with the quote URL and title in the
                // bundle. Title stays null, so the row toggle is not reset here; onResume resets
                // it when the fragment comes back.
                Bundle b = new Bundle();
                b.putString("extra_url", getString(R.string.url_calcular_seguro_moto_direct));
                b.putString("notification:title", getString(R.string.util_direct_tarificador_moto));
                ActivityNavigator.launch(this.mainActivity, ActivityNavigator.Destination.web, false, b, true);
                break;

            case R.id.tarificador_options_coche:
                contextData = new HashMap<String,Object>();
                contextData.put("event2",null);
                contextData.put("evar22","Coche");
                AnalyticsTracker.getInstance().sendAction("Direct:Calcula tu seguro:Coche",contextData);

                params = AnalyticsHelper.buildEventParams("direct", "calcula tu seguro", "coche");
                AnalyticsHelper.pushEvent(getContext(), params);

                 b = new Bundle();
                b.putString("extra_url", getString(R.string.url_calcular_seguro_coche_direct));
                b.putString("notification:title", getString(R.string.util_direct_tarificador_coche));
                ActivityNavigator.launch(this.mainActivity, ActivityNavigator.Destination.web, false, b, true);
                break;

            case R.id.btn_contacto:
                contextData = new HashMap<String,Object>();
                contextData.put("event3",null);
                contextData.put("evar23","Direct");

                AnalyticsTracker.getInstance().sendAction("Direct:Contacto",contextData);

                params = AnalyticsHelper.buildEventParams("direct", "contacto", "");
                AnalyticsHelper.pushEvent(getContext(), params);


                // Contact opens its own destination with no bundle and no title or URL.
                ActivityNavigator.launch(mainActivity, ActivityNavigator.Destination.contacto, false, null, true);
                break;

            // Chat logs no analytics, passes a fixed title and URL, and launches from
            // getActivity() with false as the last argument, where the other launches pass true.
            case R.id.btn_chat:

                 b = new Bundle();
                b.putString("notification:title", "Chatea con nosotros");
                b.putString("extra_url", "https://www.insurer.example/eServicing/contactWebForm/d/AttachedData?FromPage=PublicWeb&FPDetail=WebPublica&Ch=1&utm_source=android&utm_medium=app&utm_campaign=app-insurer&utm_content=appchat&utm_term=boton-app");
                ActivityNavigator.launch(this.getActivity(), ActivityNavigator.Destination.web,false,b,false);
                break;

            case R.id.promociones:
                // This case and the four after it (products, help, YouTube, blog) share one
                // pattern: log with null context data, then set url and title for the block after
                // the switch.
                AnalyticsTracker.getInstance().sendAction("Direct:Promociones",null);

                params = AnalyticsHelper.buildEventParams("direct", "promociones", "");
                AnalyticsHelper.pushEvent(getContext(), params);

                url=getString(R.string.url_promo);
                title = getString(R.string.util_direct_promociones);
                break;

            case R.id.productos:
                AnalyticsTracker.getInstance().sendAction("Direct:Productos",null);


                params = AnalyticsHelper.buildEventParams("direct", "productos", "");
                AnalyticsHelper.pushEvent(getContext(), params);


                url=getString(R.string.url_productos);
                 title=getString(R.string.util_direct_productos);
                break;

            case R.id.ayuda:
                AnalyticsTracker.getInstance().sendAction("Direct:Ayuda",null);
                // Help also fires the dedicated help tracker on top of the generic action.
                AnalyticsTracker.getInstance().trackHelp();

                params = AnalyticsHelper.buildEventParams("direct", "ayuda", "");
                AnalyticsHelper.pushEvent(getContext(), params);


                url=getString(R.string.url_ayuda_direct);
                title=getString(R.string.util_direct_ayuda);
                break;

            case R.id.youtube:
                AnalyticsTracker.getInstance().sendAction("Direct:Youtube",null);


                params = AnalyticsHelper.buildEventParams("direct", "youtube", "");
                AnalyticsHelper.pushEvent(getContext(), params);

                url=getString(R.string.url_youtube);
                title=getString(R.string.util_direct_youtube);
                break;

            case R.id.blog:
                AnalyticsTracker.getInstance().sendAction("Direct:Blog",null);

                params = AnalyticsHelper.buildEventParams("direct", "blog", "");
                AnalyticsHelper.pushEvent(getContext(), params);


                url=getString(R.string.url_blog_direct);
                title=getString(R.string.util_direct_blog);

                break;
            default:
                // Unknown ids defer to BaseFragment, whose return value becomes this method's
                // result; title stays null, so nothing is launched here.
                handled = super.onViewClicked(v);
        }

        // Shared launch for the content cases: restore the one-button row first, then choose the
        // destination by text equality with the YouTube title resource. For example, the youtube
        // case sets title to that same resource, so equals is true and Destination.youtube is
        // used; the blog title differs and goes to Destination.web.
        if (title != null){
            oneButtonRow.setVisibility(View.VISIBLE);
            twoButtonRow.setVisibility(View.GONE);
            Bundle
                    b = new Bundle();
            b.putString("notification:title",title);
            b.putString("extra_url",url);
            if (title.equals(getString(R.string.util_direct_youtube))){
                ActivityNavigator.launch(this.getActivity(), ActivityNavigator.Destination.youtube,false,b,true);
            }else{
                ActivityNavigator.launch(this.getActivity(), ActivityNavigator.Destination.web,false,b,true);
            }
        }
        return handled;
    }

    @Override
    public View onCreateView (final LayoutInflater inflater,
                              final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_direct, container, false);

        // Cached for onViewClicked and onResume; the casts assume both ids are TableRows in
        // fragment_direct.
        oneButtonRow = (TableRow)  v.findViewById(R.id.direct_one_button);
        twoButtonRow = (TableRow)  v.findViewById(R.id.direct_two_button);


        //Boton tarificador coche
        View tarificador_coche = v.findViewById(R.id.tarificador_coche);
        tarificador_coche.setOnClickListener(clickListener);

        //Boton tarificador_options_coche
        View tarificador_options = v.findViewById(R.id.tarificador_options_coche);
        tarificador_options.setOnClickListener(clickListener);

        //Boton tarificador_options_moto
        View tarificador_options_moto = v.findViewById(R.id.tarificador_options_moto);
        tarificador_options_moto.setOnClickListener(clickListener);


        //BotonContacto
        View btn_contacto = v.findViewById(R.id.btn_contacto);
        btn_contacto.setOnClickListener(clickListener);

        //BotonPromociones
        v.findViewById(R.id.promociones).setOnClickListener(clickListener);

        //BotonProductos
        v.findViewById(R.id.productos).setOnClickListener(clickListener);

        //BotonYoutube
        v.findViewById(R.id.youtube).setOnClickListener(clickListener);

        //BotonAyuda
        v.findViewById(R.id.ayuda).setOnClickListener(clickListener);

        //BotonBlog
        v.findViewById(R.id.blog).setOnClickListener(clickListener);

        //BtnChat
        v.findViewById(R.id.btn_chat).setOnClickListener(clickListener);

        return v;
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, so a pending car/motorbike choice (two-button
        // row showing) is collapsed back to the single button.
        super.onResume();
        AnalyticsTracker.getInstance().trackDirectHome();
        oneButtonRow.setVisibility(View.VISIBLE);
        twoButtonRow.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen view is pushed here while onResume calls AnalyticsTracker; both fire again
        // each time the fragment becomes visible.
        Map<String, String> params = AnalyticsHelper.buildScreenParams("app direct/direct","direct","","","");
        AnalyticsHelper.pushScreen(getContext(),params);
    }
}
