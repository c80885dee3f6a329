/*
 * Turns a screen identifier from the Activities enum into an Intent for the matching activity
 * class and starts it from the calling activity. The chosen case may add extras (the arrival
 * screen) or mark the main screen. After that, flags, a source-activity extra, optional finishing
 * of the caller and an optional request code are applied in that order. The five-argument form is
 * a plain start, and the six-argument form can ask for a result back.
 */
package pelsanor.android.directseguros.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import pelsanor.android.directseguros.activity.AccidenteActivity;
import pelsanor.android.directseguros.activity.AcercaActivity;
import pelsanor.android.directseguros.activity.AhorraActivity;
import pelsanor.android.directseguros.activity.AlarmaActivity;
import pelsanor.android.directseguros.activity.AltaRevisionsActivity;
import pelsanor.android.directseguros.activity.AltaVehiculoActivity;
import pelsanor.android.directseguros.activity.AsistenciaActivity;
import pelsanor.android.directseguros.activity.AyudaActivity;
import pelsanor.android.directseguros.activity.ConsultaResultActivity;
import pelsanor.android.directseguros.activity.ContactaActivity;
import pelsanor.android.directseguros.activity.DetallePoiActivity;
import pelsanor.android.directseguros.activity.DetalleVehiculoActivity;
import pelsanor.android.directseguros.activity.GasolinaActivity;
import pelsanor.android.directseguros.activity.GasolinaResultActivity;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.activity.MisDatosActivity;
import pelsanor.android.directseguros.activity.NotificationMessageActivity;
import pelsanor.android.directseguros.activity.ParkDetailActivity;
import pelsanor.android.directseguros.activity.ParkGetActivity;
import pelsanor.android.directseguros.activity.ParkOptionsActivity;
import pelsanor.android.directseguros.activity.ParkSetActivity;
import pelsanor.android.directseguros.activity.RevisionsActivity;
import pelsanor.android.directseguros.activity.SiniestroActivity;
import pelsanor.android.directseguros.activity.TorchActivity;
import pelsanor.android.directseguros.activity.TorchFakeActivity;
import pelsanor.android.directseguros.activity.TutorialActivity;
import pelsanor.android.directseguros.activity.VehiculosActivity;
import pelsanor.android.directseguros.activity.VelocidadActivity;
import pelsanor.android.directseguros.activity.ViajeActivity;
import pelsanor.android.directseguros.activity.WebActivity;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;

public class FlowController {

	
	/**
	 * Extra key under which every start stores the fully qualified class name of the calling
	 * activity, so the started screen can tell where it was opened from.
	 */
	public static final String EXTRA_SOURCE_ACTIVITY = "source_activity";
	
	/**
	 * Screen identifiers accepted by startActivity; every current value has its own case in the
	 * switch, so a new value also needs a new case or the target class stays null.
	 */
	public enum Activities{
		add_vehicles, park_options, park_get, park_set, torch, consulta, velocidad, mis_vehiculos,
		alarma, gasolina, gasolina_result, park_detail, llegado, siniestro_step2, revisiones,
		add_revision, main, detalle, torch_fake, accidente, ayuda, ahorra, acerca
		, contacto, asistencia, detalle_vehiculo, tutorial, mis_datos, viaje, web
	}
	
	/**
	 * Passes a null request code, which makes the six-argument form call startActivity instead of
	 * startActivityForResult.
	 */
	public static void startActivity(Activity act, Activities pActivity, boolean pFinish, Bundle pExtras, boolean pSingleTop){
		startActivity(act, pActivity, pFinish, pExtras, pSingleTop,null);
	}
	
	/**
	 * pExtras may be null; when it is not, the caller's own Bundle is written to, gaining the
	 * source-activity key and, for llegado, the notification type.
	 */
	public static void startActivity(Activity act, Activities pActivity, boolean pFinish, Bundle pExtras, boolean pSingleTop, Integer requestCode){
		Class<?> cls = null;
		boolean main = false;
		switch(pActivity){
		case add_vehicles:
			cls = AltaVehiculoActivity.class;
			break;
		case park_options:
			// Analytics is recorded each time the park options screen is opened through this
			// method, before the Intent is built.
			AnalyticsHelper.getInstance().trackAppState("APP_STATE_DONDE_HE_APARCADO");
			cls = ParkOptionsActivity.class;
			break;
		case park_set:	
			cls = ParkSetActivity.class;
			break;
		case park_get:
			cls = ParkGetActivity.class;
			break;
		case torch:	
			cls = TorchActivity.class;
			break;
		case consulta:
			cls = ConsultaResultActivity.class;
			break;
		case velocidad:
			cls = VelocidadActivity.class;
			break;
		case mis_vehiculos:
			cls = VehiculosActivity.class;
			break;
		case alarma:
			cls = AlarmaActivity.class;
			break;
		case gasolina:
			cls = GasolinaActivity.class;
			break;
		case gasolina_result:
			cls = GasolinaResultActivity.class;
			break;
		case park_detail:
			cls = ParkDetailActivity.class;
			break;
		case llegado:
			// The arrival screen is the notification screen showing the arrival dialog.
			cls = NotificationMessageActivity.class;
			// Without this, a null pExtras would fail on the putInt below.
			if(pExtras == null) pExtras = new Bundle();
			pExtras.putInt("notification:type", 1);
			break;
		case siniestro_step2:
			cls = SiniestroActivity.class;
			break;
		case revisiones:
			cls = RevisionsActivity.class;
			break;
		case add_revision:
			cls = AltaRevisionsActivity.class;
			break;
		case main:
			cls = MainActivity.class;
			// Only this case sets main, which is read below when choosing flags.
			main = true;
			break;
		case detalle:
			cls = DetallePoiActivity.class;
			break;
		case torch_fake:
			cls = TorchFakeActivity.class;
			break;
		case accidente:
			cls = AccidenteActivity.class;
			break;
		case ayuda:
			cls = AyudaActivity.class;
			break;
		case tutorial:
			cls = TutorialActivity.class;
			break;
		case ahorra:
			cls = AhorraActivity.class;
			break;
		case acerca:
			cls = AcercaActivity.class;
			break;
		case contacto:
			cls = ContactaActivity.class;
			break;
		case asistencia:
			cls = AsistenciaActivity.class;
			break;
		case detalle_vehiculo:
			cls = DetalleVehiculoActivity.class;
			break;
		case mis_datos:
			cls = MisDatosActivity.class;
			break;
		case viaje:
			cls = ViajeActivity.class;
			break;
		case web:
			cls = WebActivity.class;
			break;
		default:
			break;
		}
		Intent intent = new Intent(act, cls);
		
		//Limpiaremos el stack y pondremos el MAIN en primer plano
		if(main){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		if(pSingleTop){
			// setFlags replaces any flags set earlier, so when pSingleTop is true for the main
			// screen the Intent ends up with only SINGLE_TOP and CLEAR_TOP, without NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		if(pExtras == null){
			pExtras = new Bundle();
		}
		
		//Extra para ver de donde hemos venido
		pExtras.putString(EXTRA_SOURCE_ACTIVITY, act.getClass().getName());
		intent.putExtras(pExtras);
		// The caller is finished before the new screen is started, and the same caller object is
		// still used afterwards to launch the Intent.
		if(pFinish){
			act.finish();
		}
		// A non-null request code routes the start through startActivityForResult so the caller
		// receives the result in onActivityResult under that code.
		if(requestCode != null) {
			act.startActivityForResult(intent, requestCode);
		}else{
			act.startActivity(intent);
		}
	}
}
