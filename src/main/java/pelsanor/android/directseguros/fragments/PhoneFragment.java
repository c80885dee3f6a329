/*
 * Shows a list of phone numbers and asks for confirmation before dialling any of them, logging
 * each step to AnalyticsTracker and AnalyticsHelper. Each button passes a number string from
 * resources to showCallConfirm. That method remembers the number in selectedPhone, logs by
 * matching it against fixed literals and shows a yes/no AlertDialogFragment as a child fragment.
 * The answer comes back through onItemClick, which reads selectedPhone, logs yes or no, and dials
 * only on yes. So showCallConfirm must run before onItemClick, and the literals in both switches
 * must equal the resource texts for titles and logging to happen.
 */
package pelsanor.android.directseguros.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import core.android.app.util.IntentUtils;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.util.AnalyticsHelper;

/**
 * Acts as the ItemClickListener whose onItemClick handles the dialog's positive and negative view
 * ids.
 */
public class PhoneFragment extends BaseFragment implements
        ItemClickListener {

    /**
     * Set only by showCallConfirm and read in onItemClick. It stays null until the first button
     * tap.
     */
    private String selectedPhone;

    /**
     * Passes the number exactly as stored, with its spaces and any leading plus sign, along with
     * the hosting activity and a null third argument.
     */
    private void dialNumber(final String number) {
        IntentUtils.call(getActivity(), number, null);
    }


    /**
     * Stores the number before building the dialog, because onItemClick has no other way to know
     * which number the answer belongs to.
     */
    private void showCallConfirm(final String phone) {

        this.selectedPhone = phone;

        // Stays null when phone matches no case; then no screen is pushed and the dialog gets no
        // title, but it is still shown.
        Map params = null;
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        // The message is the telefono_mensaje text, a newline, the number and a question mark; for
        // phone "011" the last line reads "011?".
        alertDialogFragment.setMessage(getString(R.string.telefono_mensaje) + "\n" + phone + "?");
        // Both buttons are given 0 as the second argument, and onItemClick acts only on position
        // 0.
        alertDialogFragment.setPositiveText(getString(R.string.yes), 0);
        alertDialogFragment.setNegativeText(getString(R.string.no), 0);

        // Matching is by exact string equality, so a resource whose spacing or prefix differs from
        // these literals falls through with no title and no logging.
        switch (phone) {
            // This case pushes no button event of its own, while each of the other five cases
            // pushes one. For the emergency button, that event is pushed in onViewClicked before
            // this method runs.
            case "112":
                AnalyticsTracker.getInstance().trackEmergencyPhones();
                params = AnalyticsHelper.buildScreenParams("app direct/telefonos utiles/emergencias","telefonos utiles","emergencias","","");

                alertDialogFragment.setTitle("Llamada al 112");
                break;
            case "902 400 800":
                AnalyticsTracker.getInstance().trackCustomerService902();
                params = AnalyticsHelper.buildScreenParams("app direct/telefonos utiles/atencion al cliente 902","telefonos utiles","atencion al cliente 902","","");
                Map<String, String> eventParams = AnalyticsHelper.buildEventParams("telefonos utiles", "boton", "atencion al cliente 902");
                AnalyticsHelper.pushEvent(getContext(), eventParams);


                alertDialogFragment.setTitle("Atención al Cliente");
                break;
            case "918 378 902":
                AnalyticsTracker.getInstance().trackCustomerService91();
                params = AnalyticsHelper.buildScreenParams("app direct/telefonos utiles/atencion al cliente 91","telefonos utiles","atencion al cliente 91","","");
                eventParams = AnalyticsHelper.buildEventParams("telefonos utiles", "boton", "atencion al cliente 91");
                AnalyticsHelper.pushEvent(getContext(), eventParams);



                alertDialogFragment.setTitle("Atención al Cliente");
                break;
            case "011":
                AnalyticsTracker.getInstance().trackRoadInfo();
                params = AnalyticsHelper.buildScreenParams("app direct/telefonos utiles/informacion carreteras","telefonos utiles","informacion carreteras","","");
                eventParams = AnalyticsHelper.buildEventParams("telefonos utiles", "boton", "informacion carreteras");
                AnalyticsHelper.pushEvent(getContext(), eventParams);

                alertDialogFragment.setTitle("Información de Carreteras");
                break;
            case "900 300 100":
                AnalyticsTracker.getInstance().trackRoadsideTowPhone();
                params = AnalyticsHelper.buildScreenParams("app direct/telefonos utiles/asistencia carretera y grua","telefonos utiles","asistencia carretera y grua","","");
                eventParams = AnalyticsHelper.buildEventParams("telefonos utiles", "boton", "asistencia carretera y grua");
                AnalyticsHelper.pushEvent(getContext(), eventParams);

                alertDialogFragment.setTitle("Asistencia en Carretera y Grúa");
                break;

            case "+34 934 888 093":
                AnalyticsTracker.getInstance().trackRoadsideAbroadPhone();
                params = AnalyticsHelper.buildScreenParams("app direct/telefonos utiles/asistencia carretera y grua extranjero","telefonos utiles","asistencia carretera y grua extranjero","","");
                eventParams = AnalyticsHelper.buildEventParams("telefonos utiles", "boton", "asistencia carretera y grua extranjero");
                AnalyticsHelper.pushEvent(getContext(), eventParams);

                alertDialogFragment.setTitle("Asistencia en Carretera y Grúa en el Extranjero");
                break;

        }

       // The screen is pushed only for a recognised number.
       if (params != null){
        AnalyticsHelper.pushScreen(getContext(),params);
       }
        // Shown through the child fragment manager with a null tag, so the dialog belongs to this
        // fragment rather than the activity.
        alertDialogFragment.show(getChildFragmentManager(),null);

    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.menu_tel);
    }

    @Override
    public boolean onViewClicked(final View v) {

        boolean handled = true;

        // Only the emergency button is routed here, from onCreateView. It pushes the button event,
        // then opens the same confirmation as the other numbers; any other id goes to
        // BaseFragment.
        switch (v.getId()){
            case R.id.emergencias:
                Map<String, String> params = AnalyticsHelper.buildEventParams("telefonos utiles", "boton", "emergencias");
                AnalyticsHelper.pushEvent(getContext(), params);

                showCallConfirm(getString(R.string.telefono_emergencias_telefono));
                break;
            default:
                handled = super.onViewClicked(v);
        }

        return handled;


    }

    @Override
    public void onItemClick(PositionProvider positionProvider, View v) {
        // Only position 0 is acted on; any other position does nothing. Inside it, the positive
        // and negative ids are checked separately, and each branch picks event params for the
        // stored number; the single push at the end sends whichever branch set them.
        switch (positionProvider.getPosition()) {

            case 0:
                Map<String, String> params = null;
                if (v.getId() == R.id.possitive) {
                    // Context data carrying the yes event key is built only for a positive answer;
                    // the negative branch sends its actions with null context.
                    Map contextData = new HashMap<String,Object>();
                    contextData.put("event11",null);

                    switch (selectedPhone) {
                        case "112":
                            contextData.put("evar31","Emergencias");
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Emergencias:Si",contextData);

                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "emergencias", "si");

                            break;
                        case "902 400 800":
                            contextData.put("evar31","Atencion al cliente 902");
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Atencion al cliente 902:Si",contextData);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "atencion al cliente 902", "si");
                            break;
                        case "918 378 902":
                            contextData.put("evar31","Atencion al cliente 91");
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Atencion al cliente 91:Si",contextData);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "atencion al cliente 91", "si");
                            break;
                        case "011":
                            contextData.put("evar31","Informacion de carreteras");
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Informacion carreteras:Si",contextData);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "informacion carreteras", "si");
                            break;
                        case "900 300 100":
                            contextData.put("evar31","Asistencia carretera y grua");
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Asistencia carretera y grua:Si",contextData);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "asistencia carretera y grua", "si");
                            break;
                        case "+34 934 888 093":
                            contextData.put("evar31","Asistencia carretera y grua extranjero");
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Asistencia carretera y grua extranjero:Si",contextData);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "asistencia carretera y grua extranjero", "si");
                            break;

                    }
                    // Dialling follows the logging switch whether or not selectedPhone matched a
                    // case, so an unlisted number is still dialled, just without analytics.
                    dialNumber(selectedPhone);
                }


                // A no answer only logs; nothing is dialled.
                if (v.getId() == R.id.negative) {
                    switch (selectedPhone) {
                        case "112":
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Emergencias:No",null);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "emergencias", "no");
                            break;
                        case "902 400 800":
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Atencion al cliente 902:No",null);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "atencion al cliente 902", "no");
                            break;
                        case "918 378 902":
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Atencion al cliente 91:No",null);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "atencion al cliente 91", "no");
                            break;
                        case "011":
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Informacion de carreteras:No",null);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "informacion carreteras", "no");
                            break;
                        case "900 300 100":
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Asistencia carretera y grua:No",null);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "asistencia carretera y grua", "no");

                            break;
                        case "+34 934 888 093":
                            AnalyticsTracker.getInstance().sendAction("Telefonos utiles:Asistencia carretera y grua extranjero:No",null);
                            params = AnalyticsHelper.buildEventParams("telefonos utiles", "asistencia carretera y grua extranjero", "no");

                            break;

                    }

                }

                // params stays null when the tapped view is neither button or the number matched
                // no case, and then nothing is pushed.
                if (params != null) {
                    AnalyticsHelper.pushEvent(getContext(), params);
                }

                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_telefonos, container, false);
        // Five buttons call showCallConfirm directly, reading their number resource at tap time.
        // Only the emergency button below goes through onViewClicked, so its event is pushed
        // before the dialog opens.
        v.findViewById(R.id.atnc_cliente_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallConfirm(getString(R.string.telefono_atencion_1));
            }
        });

        v.findViewById(R.id.atnc_cliente_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallConfirm(getString(R.string.telefono_asistencia_2));
            }
        });

        v.findViewById(R.id.info_carreteras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallConfirm(getString(R.string.telefono_info_carreteras));
            }
        });

        v.findViewById(R.id.asistencia_grua).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallConfirm(getString(R.string.asistencia_espana_tlf));
            }
        });

        v.findViewById(R.id.asistencia_grua_extr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallConfirm(getString(R.string.asistencia_extranjero_tlf));
            }
        });

        // The inner parameter v shadows the inflated view; passing it gives onViewClicked the
        // tapped button, whose id selects the emergencias case.
        v.findViewById(R.id.emergencias).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });


        return v;
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, after onStart has pushed the screen view.
        super.onResume();
        AnalyticsTracker.getInstance().trackUsefulPhones();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Base screen path; showCallConfirm pushes a deeper path under the same prefix for each
        // recognised number.
        Map <String, String> params = AnalyticsHelper.buildScreenParams("app direct/telefonos utiles","telefonos utiles","","","");
        AnalyticsHelper.pushScreen(getContext(),params);
    }
}
