/*
 * Shows four accident-report options as an accordion of collapsible sections, each with an extra
 * action button inside. All view clicks go through clickListener into onViewClicked. A header
 * button toggles its own section and, when opening it, hides the other three and logs the choice.
 * Extra buttons log analytics and then open the client-area web page, open a store listing, ask
 * before dialing a support number, or launch the lunas destination. The fragment is also the click
 * listener of the phone dialog, so onClick only ever sees that dialog's buttons. onStart and
 * onResume each send a screen-level analytics hit.
 */
package pelsanor.android.directseguros.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.framework.library.view.QButton;
import com.framework.library.view.QTextView;

import core.android.app.util.IntentUtils;

import java.util.HashMap;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AnalyticsHelper;

/**
 * Implements View.OnClickListener to receive the confirmation dialog's button clicks; clicks on
 * the layout's views are routed through clickListener instead, so the two paths never mix.
 */
public class AccidentReportFragment extends BaseFragment
        implements View.OnClickListener {
    /**
     * Header buttons; each one toggles the content section with the same letter.
     */
    private QButton buttonA, buttonB, buttonC, buttonD;
    private QTextView textA, textB, textC, textD;
    /**
     * Expandable sections; their GONE or VISIBLE state is the only record of which option is open.
     */
    private LinearLayout contentA, contentB, contentC, contentD;
    /**
     * Set only by the C-extra case, and dismissed by onClick, so onClick relies on that dialog
     * having been shown first.
     */
    private AlertDialogFragment dialog;

    /**
     * Separate listener because the fragment's own onClick belongs to the dialog; the boolean
     * returned by onViewClicked is dropped here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    /**
     * Wraps the text and paints a white background over characters inicio up to, but not
     * including, fin; for example 0 and 11 cover the first 11 characters. setSpan throws
     * IndexOutOfBoundsException if fin exceeds the text length.
     */
    private SpannableStringBuilder highlightText(String texto, int inicio, int fin) {
        SpannableStringBuilder resul = new SpannableStringBuilder(texto);
        resul.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.white)), inicio, fin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return resul;
    }

    /**
     * Passes the hosting activity and the number to IntentUtils.call, with null as its third
     * argument.
     */
    private void callPhone(String phone) {
        IntentUtils.call(getActivity(), phone, null);
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.parte_titulo);
    }

    /**
     * Dispatches on the clicked view's id: returns true for the eight ids it handles and false for
     * any other id.
     */
    @Override
    public boolean onViewClicked(View v) {
        Map<String, String> map_analytics;

        switch (v.getId()) {
            // The four header cases share one accordion rule: a hidden section opens and closes
            // the others, while an open section just closes, so tapping a header twice collapses
            // it. Analytics are sent only on opening.
            case R.id.parte_boton_a:

                // SOLO EN EL CASO DE QUE LA VISTA SE ENCUENTRE OCULTA, MOSTRAR LA VISTA, SINO, OCULTAR
                if (contentA.getVisibility() == View.GONE) {
                    // TRACKING ANALYTICS (ACCIÓN)
                    HashMap<String, Object> dimensions = new HashMap<>();
                    // event9 is added with a null value and the option label goes under evar29;
                    // the same label is then sent in lowercase through AnalyticsHelper, so every
                    // choice reaches both trackers.
                    dimensions.put("event9", null);
                    dimensions.put("evar29", "No hay otro vehiculo");
                    AnalyticsTracker.getInstance().sendAction("Dar un parte:No hay otro vehiculo", dimensions);

                    map_analytics = AnalyticsHelper.buildEventParams("dar un parte", "no hay otro vehiculo", "");
                    AnalyticsHelper.pushEvent(getContext(), map_analytics);

                    contentA.setVisibility(View.VISIBLE);
                    contentB.setVisibility(View.GONE);
                    contentC.setVisibility(View.GONE);
                    contentD.setVisibility(View.GONE);
                } else {
                    contentA.setVisibility(View.GONE);
                }
                break;

            case R.id.parte_boton_b:

                // SOLO EN EL CASO DE QUE LA VISTA SE ENCUENTRE OCULTA, MOSTRAR LA VISTA, SINO, OCULTAR
                if (contentB.getVisibility() == View.GONE) {
                    // TRACKING ANALYTICS (ACCIÓN)
                    HashMap<String, Object> dimensions = new HashMap<>();
                    dimensions.put("event9", null);
                    dimensions.put("evar29", "hay otro vehiculo");
                    AnalyticsTracker.getInstance().sendAction("Dar un parte:Hay otro vehiculo", dimensions);

                    map_analytics = AnalyticsHelper.buildEventParams("dar un parte", "hay otro vehiculo", "");
                    AnalyticsHelper.pushEvent(getContext(), map_analytics);

                    contentA.setVisibility(View.GONE);
                    contentB.setVisibility(View.VISIBLE);
                    contentC.setVisibility(View.GONE);
                    contentD.setVisibility(View.GONE);
                } else {
                    contentB.setVisibility(View.GONE);
                }
                break;

            case R.id.parte_boton_c:

                // SOLO EN EL CASO DE QUE LA VISTA SE ENCUENTRE OCULTA, MOSTRAR LA VISTA, SINO, OCULTAR
                if (contentC.getVisibility() == View.GONE) {
                    // TRACKING ANALYTICS (ACCIÓN)
                    HashMap<String, Object> dimensions = new HashMap<>();
                    dimensions.put("event9", null);
                    dimensions.put("evar29", "Hay mas de dos vehiculos");
                    AnalyticsTracker.getInstance().sendAction("Dar un parte:Hay mas de dos vehiculos", dimensions);

                    map_analytics = AnalyticsHelper.buildEventParams("dar un parte", "hay mas de dos vehiculos", "");
                    AnalyticsHelper.pushEvent(getContext(), map_analytics);

                    contentA.setVisibility(View.GONE);
                    contentB.setVisibility(View.GONE);
                    contentC.setVisibility(View.VISIBLE);
                    contentD.setVisibility(View.GONE);
                } else {
                    contentC.setVisibility(View.GONE);
                }
                break;

            // Unlike A to C, section D toggles without sending any analytics.
            case R.id.parte_boton_d:

                // SOLO EN EL CASO DE QUE LA VISTA SE ENCUENTRE OCULTA, MOSTRAR LA VISTA, SINO, OCULTAR
                if (contentD.getVisibility() == View.GONE) {
                    contentA.setVisibility(View.GONE);
                    contentB.setVisibility(View.GONE);
                    contentC.setVisibility(View.GONE);
                    contentD.setVisibility(View.VISIBLE);
                } else {
                    contentD.setVisibility(View.GONE);
                }
                break;

            // Logs under event10/evar30, then opens the web destination with a title and URL taken
            // from string resources and false as the last flag.
            case R.id.parte_boton_a_extra:
                HashMap<String, Object> dimensions6 = new HashMap<>();
                dimensions6.put("event10", null);
                dimensions6.put("evar30", "Area cliente");
                AnalyticsTracker.getInstance().sendAction("Dar un parte:No hay otro vehiculo:Area cliente", dimensions6);

                map_analytics = AnalyticsHelper.buildEventParams("dar un parte", "no hay otro vehiculo", "area cliente");
                AnalyticsHelper.pushEvent(getContext(), map_analytics);

                Bundle parametros0 = new Bundle();
                parametros0.putString("notification:title", getString(R.string.main_area_cliente));
                parametros0.putString("extra_url", getString(R.string.url_area_cliente_parte));
                ActivityNavigator.launch(getActivity(), ActivityNavigator.Destination.web, false, parametros0, false);
                break;

            case R.id.parte_boton_b_extra:
                // TRACKING ANALYTICS (ACCIÓN)
                HashMap<String, Object> dimensions8 = new HashMap<>();
                dimensions8.put("event10", null);
                dimensions8.put("evar30", "Descargar app");
                AnalyticsTracker.getInstance().sendAction("Dar un parte:Hay otro vehiculo:Descargar app", dimensions8);

                map_analytics = AnalyticsHelper.buildEventParams("dar un parte", "hay otro vehiculo", "descargar app");
                AnalyticsHelper.pushEvent(getContext(), map_analytics);

                // ACTION_VIEW on a market URI needs an installed app that handles that scheme; if
                // none does, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=es.tirea.declaracionidea&hl=es_419")));
                break;


            case R.id.parte_boton_c_extra:
                // TRACKING ANALYTICS (ACCIÓN)
                HashMap<String, Object> dimensions7 = new HashMap<>();
                dimensions7.put("event10", null);
                dimensions7.put("evar30", "Atencion al cliente");
                AnalyticsTracker.getInstance().sendAction("Dar un parte:Hay mas de dos vehiculos:Atencion al cliente", dimensions7);

                // The third label differs from the evar30 text sent to AnalyticsTracker, so the
                // two trackers record different action names for this button.
                map_analytics = AnalyticsHelper.buildEventParams("dar un parte","hay mas de dos vehiculos", "atencion al cliente 902");
                AnalyticsHelper.pushEvent(getContext(), map_analytics);

                // Muestra llamada
                dialog = new AlertDialogFragment();
                // The question appends the same number resource that onClick dials, so the prompt
                // and the dialed number stay in step.
                dialog.setMessage(getString(R.string.telefono_mensaje) + "\n" + getString(R.string.asistencia_telefono3b) + "?");
                dialog.setPositiveText(getString(R.string.yes), 0);
                dialog.setNegativeText(getString(R.string.no), 0);
                // Routes the Yes and No buttons to this fragment's onClick; both buttons use 0 as
                // their second argument.
                dialog.setOnButtonClickListener(this);
                dialog.show(getFragmentManager(), null);
                break;

            // Launches the lunas destination with no extras and true as the last flag, where
            // A-extra passes false; no analytics are sent.
            case R.id.parte_boton_d_extra:
                ActivityNavigator.launch(getActivity(),
                        ActivityNavigator.Destination.lunas, false, null,  true);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Dismisses the dialog before checking which button was pressed, so No and Yes both close it
     * and only the possitive id goes on to dial.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if ( v.getId() == R.id.possitive ) {
            callPhone(getString(R.string.asistencia_telefono3b));
        }
        v.getId();
    }

    /**
     * Inflates the layout, binds headers, sections and texts, and registers clickListener on all
     * eight buttons. Sections start with the visibility the layout gives them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parte,
                container, false);

        String texto_boton_a = getString(R.string.parte_boton_a);
        String texto_boton_b = getString(R.string.parte_boton_b);
        String texto_boton_c = getString(R.string.parte_boton_c);
        String texto_boton_d = getString(R.string.parte_boton_d);

        buttonA = (QButton) view.findViewById(R.id.parte_boton_a);
        // The highlight ranges are 0–11 for A, 0–8 for B, 0–14 for C and 14–19 for D; each string
        // resource must be at least fin characters long.
        buttonA.setText(highlightText(texto_boton_a, 0, 11));
        contentA = (LinearLayout) view.findViewById(R.id.contentExtraA);
        contentB = (LinearLayout) view.findViewById(R.id.contentExtraB);
        contentC = (LinearLayout) view.findViewById(R.id.contentExtraC);
        contentD = (LinearLayout) view.findViewById(R.id.contentExtraD);

        textA = (QTextView) view.findViewById(R.id.parte_text_a_extra);
        // The extra texts are string resources holding HTML, rendered as styled text by
        // Html.fromHtml.
        textA.setText(Html.fromHtml(this.getString(R.string.parte_boton_a_extra)));

        buttonB = (QButton) view.findViewById(R.id.parte_boton_b);
        buttonB.setText(highlightText(texto_boton_b, 0, 8));
        textB = (QTextView) view.findViewById(R.id.parte_text_b_extra);
        textB.setText(Html.fromHtml(this.getString(R.string.parte_boton_b_extra)));

        buttonC = (QButton) view.findViewById(R.id.parte_boton_c);
        buttonC.setText(highlightText(texto_boton_c, 0, 14));
        textC = (QTextView) view.findViewById(R.id.parte_text_c_extra);
        textC.setText(Html.fromHtml(this.getString(R.string.parte_boton_c_extra)));

        buttonD = (QButton) view.findViewById(R.id.parte_boton_d);
        buttonD.setText(highlightText(texto_boton_d, 14, 19));
        textD = (QTextView) view.findViewById(R.id.parte_text_d_extra);
        textD.setText(Html.fromHtml(this.getString(R.string.parte_boton_d_extra)));

        view.findViewById(R.id.parte_boton_a_extra).setOnClickListener(clickListener);
        view.findViewById(R.id.parte_boton_b_extra).setOnClickListener(clickListener);
        view.findViewById(R.id.parte_boton_c_extra).setOnClickListener(clickListener);
        view.findViewById(R.id.parte_boton_d_extra).setOnClickListener(clickListener);
        buttonA.setOnClickListener(clickListener);
        buttonB.setOnClickListener(clickListener);
        buttonC.setOnClickListener(clickListener);
        buttonD.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a pause that does not pass through
        // onStart.
        AnalyticsTracker.getInstance().trackAccidentReport();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends the screen hit through AnalyticsHelper on each start, separately from the
        // AnalyticsTracker call in onResume.
        Map<String, String> map_analytics = AnalyticsHelper.buildScreenParams("app direct/dar un parte", "dar un parte", "", "", "");
        AnalyticsHelper.pushScreen(getContext(), map_analytics);
    }
}
