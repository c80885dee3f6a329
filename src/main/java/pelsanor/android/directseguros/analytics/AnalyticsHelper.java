/*
 * Wraps two analytics libraries behind one enum singleton: Adobe's ADMS_Measurement for lifecycle,
 * state and event tracking, and AdjustIo for pause and resume. Each track method follows the same
 * four steps on the shared measurement instance. It writes one AnalyticsEvents string into prop 1
 * and eVar 1, sends event1, then clears the variables. Methods that take an Activity pass it to
 * sharedInstance. The others use the no-argument form and reuse the shared instance.
 */
package pelsanor.android.directseguros.analytics;

import android.app.Activity;
import android.content.Context;

import com.adeven.adjustio.AdjustIo;
import com.adobe.adms.measurement.ADMS_Measurement;

public enum AnalyticsHelper
{
	/**
	 * Enum singleton: the JVM creates this one constant when the class is initialised, and no
	 * other instance can be made.
	 */
	_instance;

	/**
	 * Report suite id and tracking server host passed to configureMeasurement.
	 */
	private static final String TRACKING_RSID = "YOUR_REPORT_SUITE_ID";
	private static final String TRACKING_SERVER = "tracking.example";

	/**
	 * Returns the single constant, which is the same as using _instance directly.
	 */
	public static final AnalyticsHelper getInstance()
	{
		return _instance;
	}

	public void startActivity(Activity activity)
	{
		final ADMS_Measurement measurement = ADMS_Measurement
						.sharedInstance(activity);
		measurement.startActivity(activity);
	}

	/**
	 * Only AdjustIo gets pause and resume. The measurement library hears about the lifecycle only
	 * through startActivity and stopActivity.
	 */
	public void pauseActivity(Activity activity) {
		AdjustIo.onPause();
	}

	public void resumeActivity(Activity activity) {
		AdjustIo.onResume(activity);
	}

	/**
	 * Ends the measurement session on the shared instance, the counterpart of startActivity.
	 */
	public void stopActivity(Context ctx)
	{
		final ADMS_Measurement measurement = ADMS_Measurement
				.sharedInstance();
		measurement.stopActivity();
	}

	/**
	 * Points the shared instance at TRACKING_RSID and TRACKING_SERVER, so events sent after this
	 * go to that report suite.
	 */
	public void configureAppMeasurement(Activity activity)
	{
			ADMS_Measurement
					.sharedInstance(activity)
					.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);
	}

	/**
	 * Prop 1 and eVar 1 carry the same value. clearVars at the end stops that value staying on the
	 * shared instance for the next tracked call.
	 */
	public void trackEnviarSiniestro()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.EMAIL_SINIESTRO);
		measurement.setEvar(1, AnalyticsEvents.EMAIL_SINIESTRO);
		// Every track method sends the one counter event1, so only the prop and eVar value tells
		// the actions apart.
		measurement.trackEvents("event1");
		measurement.clearVars();
	}


	public void trackAlertaHeLlegado()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.AVISO_EMITIDO_HE_LLEGADO);
		measurement.setEvar(1, AnalyticsEvents.AVISO_EMITIDO_HE_LLEGADO);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}


	public void trackDetectorAccidenteActivado()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.DETECTOR_ACCIDENTE_ACTIVADO);
		measurement.setEvar(1, AnalyticsEvents.DETECTOR_ACCIDENTE_ACTIVADO);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}


	public void trackDetectorAccidenteAvisado()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.AVISO_EMITIDO_ACCIDENTE_NO_CANCELADO);
		measurement.setEvar(1, AnalyticsEvents.AVISO_EMITIDO_ACCIDENTE_NO_CANCELADO);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	/**
	 * Same pattern with VELOCIAD_MAXIMA_ACTIVADA, whose reported value is
	 * VELOCIDAD_MAXIMA_DEFINIDA.
	 */
	public void trackVelocidadMaximaDefinida()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.VELOCIAD_MAXIMA_ACTIVADA);
		measurement.setEvar(1, AnalyticsEvents.VELOCIAD_MAXIMA_ACTIVADA);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackFiltroViaje()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.FILTRO_DE_VIAJE);
		measurement.setEvar(1, AnalyticsEvents.FILTRO_DE_VIAJE);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackFiltroCerca()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.FILTRO_CERCA_DE_MI);
		measurement.setEvar(1, AnalyticsEvents.FILTRO_CERCA_DE_MI);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackConsultaCerca()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.CONSULTA_CERCA_DE_MI);
		measurement.setEvar(1, AnalyticsEvents.CONSULTA_CERCA_DE_MI);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackConsultaViaje()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.CONSULTA_DE_VIAJE);
		measurement.setEvar(1, AnalyticsEvents.CONSULTA_DE_VIAJE);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackFavorito()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.FAVORITOS);
		measurement.setEvar(1, AnalyticsEvents.FAVORITOS);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	/**
	 * Same pattern with VALORACION; the stray space after the dot on the eVar line does not change
	 * the reference.
	 */
	public void trackValoracion()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.VALORACION);
		measurement.setEvar(1,AnalyticsEvents. VALORACION);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}
	
	public void trackContacto()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.EMAIL_CONTACTO);
		measurement.setEvar(1, AnalyticsEvents.EMAIL_CONTACTO);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackVehiculo()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.ANNADIR_VEHICULO);
		measurement.setEvar(1, AnalyticsEvents.ANNADIR_VEHICULO);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}
	
	public void trackCompartida()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.COMPARTIDA);
		measurement.setEvar(1, AnalyticsEvents.COMPARTIDA);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackTelpark()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.TELPARK);
		measurement.setEvar(1, AnalyticsEvents.TELPARK);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	/**
	 * Setting and retrieving the parked location are reported as two separate values, with the SET
	 * and GET suffixes.
	 */
	public void trackDondeAparcadoSet()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.DONDE_HE_APARCADO_SET);
		measurement.setEvar(1, AnalyticsEvents.DONDE_HE_APARCADO_SET);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackAlarma()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.ALARMA);
		measurement.setEvar(1, AnalyticsEvents.ALARMA);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	public void trackDondeAparcadoGet()
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setProp(1, AnalyticsEvents.DONDE_HE_APARCADO_GET);
		measurement.setEvar(1, AnalyticsEvents.DONDE_HE_APARCADO_GET);
		measurement.trackEvents("event1");
		measurement.clearVars();
	}

	/**
	 * Sends a state view rather than an event. No prop or eVar is set or cleared, and any string
	 * is accepted, such as the APP_STATE_ values in AnalyticsEvents.
	 */
	public void trackAppState(String app_state)
	{
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.trackAppState(app_state);
	}
}
