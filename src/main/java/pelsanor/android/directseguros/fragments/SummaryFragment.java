package pelsanor.android.directseguros.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.framework.library.view.QButton;
import com.framework.library.view.QTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.ReparacionLunasCitaActivity;
import pelsanor.android.directseguros.model.carglass.requests.WorkOrderRequest;
import pelsanor.android.directseguros.model.carglass.response.WorkOrderResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Final review screen. It shows the booking gathered in ReparacionLunasCitaActivity, then posts
 * the work order, or cancels, and finishes that activity.
 */
public class SummaryFragment extends Fragment{
	View rootView;
	private QTextView summaryImpactType;
	private QTextView summaryAddress;
	private QTextView summaryDate;
	private QTextView summaryName;
	private QTextView summaryPhone;
	private QTextView summaryMail;
	private QTextView summaryDni;
	private QTextView summaryPlate;
	private QTextView summaryCobert;
	private TextView textCancelLink;
    private static SummaryFragment instance;
	private QButton workButton;
    private View.OnClickListener workClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled before posting so a second tap cannot send another order while the request
            // is in flight.
            workButton.setEnabled(false);
            submitWorkOrder();
        }
    };

	/**
	 * Unknown codes give an empty label. familyCode must not be null, because a switch on a null
	 * String throws NullPointerException.
	 */
	private String describeFamily(String familyCode){
		String text = "";
		switch (familyCode) {
			case "REP":
				text = "Reparar parabrisas";
				break;
			case "PA":
				text = "Sustituir parabrisas";
				break;
			case "DE":
				text = "Sustituir cristal lateral";
				break;
			case "LU":
				text = "Sustituir luna trasera";
				break;
			case "GEN":
				text = "Sustituir otro cristal";
				break;
		}
		return text;
	}

    public static SummaryFragment getInstance() {
        if (instance == null)
            instance = new SummaryFragment();
        return instance;
    }

    /**
     * hasBranchSelected() true means home service, set by loadWorkCenter, and false means the shop
     * path. Each path fills different request fields.
     */
    private void submitWorkOrder(){
        getActivity().findViewById(R.id.loading).setVisibility(View.VISIBLE);

        Map<String, String> cmd = new HashMap<>();
        cmd.put("api_path", "https://booking.carglass.es/v2/api/WorkOrder");
        cmd.put("origin", "https://origin.example/");
        cmd.put("Authorization", "bearer " + ((ReparacionLunasCitaActivity)getActivity()).getAccessToken());

        WorkOrderRequest request = ((ReparacionLunasCitaActivity)getActivity()).workOrder;
        request.setCustomerId("YOUR_CUSTOMER_ID");
        request.setHasWindshieldCoverage("true");

        if(((ReparacionLunasCitaActivity)getActivity()).hasBranchSelected()){
            request.setFamilyCode("REP");
            // getVehicleInfo holds the work-center id as text. A non-numeric value throws
            // NumberFormatException.
            request.setWorkCenterId(Integer.parseInt(((ReparacionLunasCitaActivity)getActivity()).getVehicleInfo()));
            request.setMobilePostalCode(((ReparacionLunasCitaActivity)getActivity()).getSelectedDate());
            request.setIsMobile("true");
        } else {
            request.setFamilyCode(((ReparacionLunasCitaActivity)getActivity()).pendingText);

            request.setWorkCenterId(((ReparacionLunasCitaActivity)getActivity()).branch.getId());
            request.setActivityId(String.valueOf(((ReparacionLunasCitaActivity) getActivity()).appointment.getActivityCode()));
        }


        // The vehicle type is "T" on both paths.
        request.setVehicleType("T");

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(request));

        ((ReparacionLunasCitaActivity) getActivity()).getBookingApi().post(cmd, body).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("ERROR", t.getMessage());
                getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
                workButton.setEnabled(true);
                Toast.makeText(getContext(), "Error al realizar la operación. Vuelva e intentarlo.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try{
                    WorkOrderResponse workOrderResponse = new Gson().fromJson(response.body(), new TypeToken<WorkOrderResponse>() {
                    }.getType());

                    Intent intent = new Intent();
                    // BOOL_HOME tells the caller which path was taken. STRING_HOME carries the
                    // work order number.
                    intent.putExtra("BOOL_HOME", ((ReparacionLunasCitaActivity) getActivity()).hasBranchSelected());
                    intent.putExtra("STRING_HOME", workOrderResponse.getWorkOrderNumber());

                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
                    getActivity().finish();
                } catch (Exception e) {
                    Log.d("ERROR", e.getMessage());
                    Toast.makeText(getContext(), "Error al realizar la operación. Vuelva e intentarlo.", Toast.LENGTH_SHORT).show();
                    getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
                    workButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Only the shop path shows a date: the appointment start, parsed from "yyyy-MM-dd'T'HH:mm:ss".
     * It is rendered as weekday, day, month, year and time in the default locale. A parse failure
     * leaves the date empty.
     */
    public void bindSummary(ReparacionLunasCitaActivity directContract) {
        String dateTime = "";

        SimpleDateFormat sdfParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd 'de' MMM 'de' yyyy 'a las' HH:mm", Locale.getDefault());

        Date initDate;
        Date endDate;
        if(!((ReparacionLunasCitaActivity)getActivity()).hasBranchSelected()){

            try {

                initDate = sdfParser.parse(directContract.appointment.getInitialActivityDatetime());
                endDate = sdfParser.parse(directContract.appointment.getFinalActivityDatetime());

                long endMilis = endDate.getTime();
                long initMilis = initDate.getTime();

                String date = sdf.format(initDate);
                dateTime = date;

            } catch (ParseException e) {
               dateTime = "";
            }
        }

        summaryImpactType.setText(describeFamily(directContract.pendingText));

        if(((ReparacionLunasCitaActivity)getActivity()).hasBranchSelected()){
            // On the home path getSelectedDate holds the postal code.
            summaryAddress.setText("Servicio a domicilio en CP " + ((ReparacionLunasCitaActivity)getActivity()).getSelectedDate());
        } else {
            summaryAddress.setText(directContract.branch.getName().concat(", ").concat(directContract.branch.getAddress()));
            summaryDate.setText(dateTime.concat("\n").concat(directContract.estimatedTime));
        }

        summaryName.setText(String.format("Nombre: %s", directContract.workOrder.getDriverName()));
        summaryPhone.setText(String.format("Teléfono de contacto: %s", directContract.workOrder.getTelephoneNumber1()));
        summaryMail.setText(String.format("Email: %s", directContract.workOrder.getUserEmail()));
        summaryDni.setText(String.format("Dni: %s", directContract.workOrder.getDriverVatNumber()));
        summaryPlate.setText(String.format("Matrícula: %s", directContract.workOrder.getPlate()));

        if(((ReparacionLunasCitaActivity) getActivity()).isConfirmed()){
            summaryCobert.setText("Cobertura de lunas: SÍ");
        } else {
            summaryCobert.setText("Cobertura de lunas: NO - No lo sé");
        }


    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_reparacion_lunas_sumary, container, false);

		summaryImpactType = (QTextView) rootView.findViewById(R.id.summary_impact_type);
        summaryAddress = (QTextView) rootView.findViewById(R.id.summary_address);
        summaryDate = (QTextView) rootView.findViewById(R.id.summary_date);
        summaryName = (QTextView) rootView.findViewById(R.id.summary_name);
        summaryPhone = (QTextView) rootView.findViewById(R.id.summary_phone);
        summaryMail = (QTextView) rootView.findViewById(R.id.summary_mail);
        summaryDni = (QTextView) rootView.findViewById(R.id.summary_dni);
        summaryPlate = (QTextView) rootView.findViewById(R.id.summary_plate);
        summaryCobert = (QTextView) rootView.findViewById(R.id.summary_cobert);


        textCancelLink = (TextView) rootView.findViewById(R.id.cancel);
        // 8 is Paint.UNDERLINE_TEXT_FLAG, so the link draws underlined. The call replaces every
        // other paint flag.
        textCancelLink.setPaintFlags(8);

        textCancelLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_CANCELED with no data.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        // Home service has no appointment time, so the date row and its title are hidden.
        if(((ReparacionLunasCitaActivity)getActivity()).hasBranchSelected()){
            summaryDate.setVisibility(View.GONE);
            rootView.findViewById(R.id.summary_date_tit).setVisibility(View.GONE);
        }

        workButton = (QButton) rootView.findViewById(R.id.summary_work);
        workButton.setOnClickListener(workClickListener);

		return rootView;
	}
}
