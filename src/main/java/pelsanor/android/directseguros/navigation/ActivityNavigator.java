/*
 * Starts app screens from an enum of destinations. launchActivity maps each Destination to its
 * activity class and builds an explicit Intent. It can clear the task above an existing instance
 * and always records the calling activity's class name as an extra. It may then finish the caller
 * before starting the target, and starts for a result when a request code is given. launch makes
 * the same call without a result code.
 */
package pelsanor.android.directseguros.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import pelsanor.android.directseguros.activity.AcercaActivity;
import pelsanor.android.directseguros.activity.AhorraActivity;
import pelsanor.android.directseguros.activity.AlarmaActivity;
import pelsanor.android.directseguros.activity.AsistenciaActivity;
import pelsanor.android.directseguros.activity.AyudaActivity;
import pelsanor.android.directseguros.activity.ContactaActivity;
import pelsanor.android.directseguros.activity.DetallePoiActivity;
import pelsanor.android.directseguros.activity.HistoricoComActivity;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.activity.NotificationMessageActivity;
import pelsanor.android.directseguros.activity.ParkDetailActivity;
import pelsanor.android.directseguros.activity.ParkGetActivity;
import pelsanor.android.directseguros.activity.ParkOptionsActivity;
import pelsanor.android.directseguros.activity.ParkSetActivity;
import pelsanor.android.directseguros.activity.ReparacionLunasActivity;
import pelsanor.android.directseguros.activity.ReparacionLunasCitaActivity;
import pelsanor.android.directseguros.activity.RevisionsActivity;
import pelsanor.android.directseguros.activity.TutorialActivity;
import pelsanor.android.directseguros.activity.VelocidadActivity;
import pelsanor.android.directseguros.activity.WebActivity;
import pelsanor.android.directseguros.activity.YoutubeActivity;

public class ActivityNavigator {
	/**
	 * Each constant has a matching case in launchActivity; a constant added without a case leaves
	 * the target class null.
	 */
	public enum Destination {
		park_options, park_get, park_set, velocidad, alarma, park_detail, llegado, revisiones, main, detalle, ayuda, ahorra, acerca, contacto, tutorial, web, youtube, historico, asistenciacarretera, lunas, lunas_cita
	}
	
	/**
	 * Starts without a result by passing a null request code.
	 */
	public static void launch(Activity origin, Destination destination, boolean finishCurrent, Bundle arguments, boolean clearTop){
		launchActivity(origin, destination, finishCurrent, arguments, clearTop, null);
	}
	
	/**
	 * A null activityResultCode means a plain startActivity, while any value, including 0, goes to
	 * startActivityForResult. Example: (this, lunas, true, null, false, 5) finishes this activity
	 * and starts ReparacionLunasActivity for result 5 with only the source_activity extra.
	 */
	public static void launchActivity(Activity origin, Destination destination, boolean finishCurrent, Bundle arguments, boolean clearTop, Integer activityResultCode){
		Class<?> destinationActivity = null;
		
		switch(destination){
			case park_options:
				destinationActivity = ParkOptionsActivity.class;
				break;
				
			case park_set:
				destinationActivity = ParkSetActivity.class;
				break;
				
			case park_get:
				destinationActivity = ParkGetActivity.class;
				break;						
				
			case velocidad:
				destinationActivity = VelocidadActivity.class;
				break;		
				
			case alarma:
				destinationActivity = AlarmaActivity.class;
				break;
				
			case park_detail:
				destinationActivity = ParkDetailActivity.class;
				break;
				
			case llegado:
				// The arrival screen is the notification screen showing the arrival dialog.
				destinationActivity = NotificationMessageActivity.class;
				// When the caller passes a Bundle, the key is written into that Bundle itself, so
				// the Bundle still holds it after the call.
				if(arguments == null) arguments = new Bundle();
				arguments.putInt("notification:type", 1);
				break;																	
			
			case revisiones:
				destinationActivity = RevisionsActivity.class;
				break;

			case main:
				destinationActivity = MainActivity.class;
				break;
				
			case detalle:
				destinationActivity = DetallePoiActivity.class;
				break;	
			
			case ayuda:
				destinationActivity = AyudaActivity.class;
				break;
				
			case tutorial:
				destinationActivity = TutorialActivity.class;
				break;			
				
			case ahorra:
				destinationActivity = AhorraActivity.class;
				break;
				
			case acerca:
				destinationActivity = AcercaActivity.class;
				break;	
				
			case contacto:
				destinationActivity = ContactaActivity.class;
				break;
				
			case web:
				destinationActivity = WebActivity.class;
				break;			
				
			case youtube:
				destinationActivity = YoutubeActivity.class;
				break;	
				
			case historico:
				destinationActivity = HistoricoComActivity.class;
				break;
				
			case asistenciacarretera:
				destinationActivity = AsistenciaActivity.class;
				break;
				
			case lunas:
				destinationActivity = ReparacionLunasActivity.class;
				break;
				
			case lunas_cita:
				destinationActivity = ReparacionLunasCitaActivity.class;
				break;																						
		}	
		
		
		Intent intent = new Intent(origin, destinationActivity);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
		// closes the activities above it, instead of stacking a new one.
		if(clearTop) intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		if(arguments == null) arguments = new Bundle();			
		// Added on every launch, including into a Bundle the caller supplied, so the target can
		// read the caller's fully qualified class name.
		arguments.putString("source_activity", origin.getClass().getName()); 
		intent.putExtras(arguments);		
		
		// finish() only schedules the end of the caller, so it can still start the intent on the
		// next line.
		if(finishCurrent) origin.finish();		
		
		if(activityResultCode != null) origin.startActivityForResult(intent, activityResultCode);
		else origin.startActivity(intent);
	}	
}
