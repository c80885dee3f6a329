/*
 * Sends screen-view events and custom actions to the mobile analytics library through one enum
 * instance, and starts or pauses its lifecycle data collection. Each trackX method builds a new
 * HashMap of context data and passes it with a fixed state name to Analytics.trackState. Because
 * every call builds its own map and the enum has no fields, no state is shared between calls and
 * the methods can be called in any order. Each of those maps sets channel, pagename, prop2 and
 * prop10 from literals, and some also set prop3 and prop4 for deeper screens. sendAction and the
 * two lifecycle methods pass their arguments straight to the library.
 */
package pelsanor.android.directseguros.analytics;

import android.app.Activity;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;
import java.util.Map;

import pelsanor.android.directseguros.App;

/**
 * An enum with a single constant acts as a singleton: the JVM creates the constant once, during
 * class initialization, before any caller can reach it.
 */
public enum AnalyticsTracker {
    /**
     * The only instance; callers can reach it directly or through getInstance.
     */
    _instance;

    static {
        // Runs once, when the enum class is first initialized, which is the first use of _instance
        // or getInstance.
        boolean debugEnabled = App.debugEnabled;
        boolean debugEnabledCopy = App.debugEnabled;
    }

    /**
     * Returns the same object as _instance, and never null, because the enum constant is built
     * during class initialization before this method can run.
     */
    public static final AnalyticsTracker getInstance() {
        return _instance;
    }

    /**
     * The pagename is the channel, then ":Ajustes:Acerca de", and prop2 and prop3 hold those two
     * segments. For example, prop2 "Ajustes" plus prop3 "Acerca de" matches the pagename path
     * after the channel.
     */
    public void trackAboutPage() {
        HashMap<String, Object> stateData = new HashMap<>();
        // The channel literal is repeated in every track method, so renaming the channel means
        // editing each method's map.
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes:Acerca de");
        stateData.put("prop2", "Ajustes");
        stateData.put("prop3", "Acerca de");
        // prop10 is the same literal in every track method and is not read from any build setting,
        // so changing it means editing every method.
        stateData.put("prop10", "3.4.7");
        // The first argument is the state name shown in reports, and the map supplies its context
        // data; the library receives a new map on every call.
        Analytics.trackState("Acerca de", stateData);
    }

    /**
     * A top-level screen, so only prop2 is set alongside channel, pagename and prop10.
     */
    public void trackLegalText() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Texto legal");
        stateData.put("prop2", "Texto legal");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Texto legal", stateData);
    }

    /**
     * The pagename places this screen under Ajustes:Acerca de, but prop2 is "Texto legal". That
     * groups it with trackCookies and trackSettingsPrivacyPolicy rather than with trackAboutPage.
     */
    public void trackLegalNotice() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes:Acerca de:Aviso legal");
        stateData.put("prop2", "Texto legal");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Aviso legal", stateData);
    }

    /**
     * Same prop2 grouping as trackLegalNotice; only the pagename's last segment and the state name
     * differ.
     */
    public void trackCookies() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes:Acerca de:Cookies");
        stateData.put("prop2", "Texto legal");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Cookies", stateData);
    }

    /**
     * This is the top-level privacy screen. trackSettingsPrivacyPolicy reports the same screen
     * reached from settings, and the two differ in pagename, prop2 and the accent in the state
     * name.
     */
    public void trackPrivacyPolicy() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Politica de privacidad");
        stateData.put("prop2", "Politica de privacidad");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Pol\u00edtica de privacidad", stateData);
    }

    /**
     * Nested under Ajustes:Acerca de in the pagename, with prop2 "Texto legal" like the other
     * legal screens reached from settings.
     */
    public void trackSettingsPrivacyPolicy() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes:Acerca de:Politica de privacidad");
        stateData.put("prop2", "Texto legal");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Politica de privacidad", stateData);
    }

    /**
     * The parent screen of the Utilidades section. Parking, speed and arrival screens put
     * "Utilidades" in prop2 and their own name in prop3.
     */
    public void trackUtilities() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Utilidades");
        stateData.put("prop2", "Utilidades");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Utilidades", stateData);
    }

    /**
     * The state name uses an escaped accented character while the pagename segment does not, so
     * reports keyed on state name and on pagename show different spellings.
     */
    public void trackParkingLocation() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Utilidades:Donde he aparcado");
        stateData.put("prop2", "Utilidades");
        stateData.put("prop3", "Donde he aparcado");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("D\u00f3nde he aparcado", stateData);
    }

    /**
     * Same Utilidades layout as trackParkingLocation. The state name "Alarma de parking" is worded
     * differently from the pagename segment "Alarma parking".
     */
    public void trackParkingAlarm() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Utilidades:Alarma parking");
        stateData.put("prop2", "Utilidades");
        stateData.put("prop3", "Alarma parking");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Alarma de parking", stateData);
    }

    /**
     * A third-level screen. The pagename has three segments after the channel, and prop2, prop3
     * and prop4 carry them in order: Utilidades, Donde he aparcado, Encontrar coche.
     */
    public void trackFindCar() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Utilidades:Donde he aparcado:Encontrar coche");
        stateData.put("prop2", "Utilidades");
        stateData.put("prop3", "Donde he aparcado");
        stateData.put("prop4", "Encontrar coche");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Encontrar mi coche", stateData);
    }

    /**
     * A sibling of trackFindCar under the same prop3. Only prop4, the pagename tail and the state
     * name differ.
     */
    public void trackPositionCar() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Utilidades:Donde he aparcado:Posicionar coche");
        stateData.put("prop2", "Utilidades");
        stateData.put("prop3", "Donde he aparcado");
        stateData.put("prop4", "Posicionar coche");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Posicionar mi coche", stateData);
    }

    /**
     * The state name "Velocidad máxima definida" adds a word that the pagename segment "Velocidad
     * maxima" lacks.
     */
    public void trackSpeedLimit() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Utilidades:Velocidad maxima");
        stateData.put("prop2", "Utilidades");
        stateData.put("prop3", "Velocidad maxima");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Velocidad m\u00e1xima definida", stateData);
    }

    /**
     * trackArrivedNoticeTutorial reports a child of this screen, adding "Tutorial" as prop4 under
     * the same prop2 and prop3.
     */
    public void trackArrivedNotice() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Utilidades:Ya he llegado");
        stateData.put("prop2", "Utilidades");
        stateData.put("prop3", "Ya he llegado");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Aviso Ya he llegado", stateData);
    }


    /**
     * A top-level screen with only prop2 set. Its pagename, prop2 and state name use the same
     * text.
     */
    public void trackAnalyticsTools() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Herramientas de analitica");
        stateData.put("prop2", "Herramientas de analitica");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Herramientas de analitica", stateData);
    }

    /**
     * Part of the Telefonos utiles section: prop2 is the section, prop3 the entry, and the
     * pagename joins channel, section and entry with colons.
     */
    public void trackRoadInfo() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Telefonos utiles:Informacion carreteras");
        stateData.put("prop2", "Telefonos utiles");
        stateData.put("prop3", "Informacion carreteras");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Informacion de carreteras", stateData);
    }

    /**
     * Same layout as trackRoadInfo. The state name is a longer wording of the prop3 text.
     */
    public void trackRoadsideAbroadPhone() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Telefonos utiles:Asistencia carretera y grua extranjero");
        stateData.put("prop2", "Telefonos utiles");
        stateData.put("prop3", "Asistencia carretera y grua extranjero");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Asistencia en carretera y grua en el extranjero", stateData);
    }

    /**
     * Differs from trackRoadsideAbroadPhone only by the missing " extranjero" suffix in the
     * pagename, prop3 and state name.
     */
    public void trackRoadsideTowPhone() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Telefonos utiles:Asistencia carretera y grua");
        stateData.put("prop2", "Telefonos utiles");
        stateData.put("prop3", "Asistencia carretera y grua");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Asistencia en carretera y grua", stateData);
    }

    /**
     * Same Telefonos utiles layout; the state name equals prop3.
     */
    public void trackEmergencyPhones() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Telefonos utiles:Emergencias");
        stateData.put("prop2", "Telefonos utiles");
        stateData.put("prop3", "Emergencias");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Emergencias", stateData);
    }

    /**
     * Sends the same state name as trackCustomerService902. The two screens can only be told apart
     * by the pagename and prop3 suffix, 91 or 902.
     */
    public void trackCustomerService91() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Telefonos utiles:Atencion al cliente 91");
        stateData.put("prop2", "Telefonos utiles");
        stateData.put("prop3", "Atencion al cliente 91");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Atencion al cliente", stateData);
    }

    /**
     * See trackCustomerService91; the only difference is the "902" suffix in the pagename and
     * prop3.
     */
    public void trackCustomerService902() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Telefonos utiles:Atencion al cliente 902");
        stateData.put("prop2", "Telefonos utiles");
        stateData.put("prop3", "Atencion al cliente 902");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Atencion al cliente", stateData);
    }

    /**
     * Reached from Inicio rather than Telefonos utiles. The state name carries an escaped accent,
     * so its spelling differs from the one sent by the two customer-service phone methods.
     */
    public void trackHomeCustomerService() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Inicio:Atencion al cliente");
        stateData.put("prop2", "Inicio");
        stateData.put("prop3", "Atencion al cliente");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Atenci\u00f3n al cliente", stateData);
    }

    /**
     * The parent of the Telefonos utiles entries. The state name uses escaped accents, while the
     * pagename and prop2 use unaccented text.
     */
    public void trackUsefulPhones() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Telefonos utiles");
        stateData.put("prop2", "Telefonos utiles");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Tel\u00e9fonos \u00fatiles", stateData);
    }

    /**
     * Sits under the "Acme" section that trackDirectHome reports, with "Ayuda" as prop3.
     */
    public void trackHelp() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Acme:Ayuda");
        stateData.put("prop2", "Acme");
        stateData.put("prop3", "Ayuda");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Ayuda", stateData);
    }

    /**
     * The parent of the Ajustes section used by trackAboutPage, trackAppTutorial and the settings
     * rate-app methods.
     */
    public void trackSettings() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes");
        stateData.put("prop2", "Ajustes");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Ajustes", stateData);
    }

    /**
     * A second-level screen under Ajustes; the state name "Tutorial de la app" is longer than the
     * pagename segment "Tutorial".
     */
    public void trackAppTutorial() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes:Tutorial");
        stateData.put("prop2", "Ajustes");
        stateData.put("prop3", "Tutorial");
        stateData.put("prop10", "3.4.7");

        Analytics.trackState("Tutorial de la app", stateData);
    }

    /**
     * A three-level path under Utilidades, extending trackArrivedNotice's prop2 and prop3 with
     * prop4 "Tutorial".
     */
    public void trackArrivedNoticeTutorial() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Utilidades:Ya he llegado:Tutorial");
        stateData.put("prop2", "Utilidades");
        stateData.put("prop3", "Ya he llegado");
        stateData.put("prop4", "Tutorial");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Tutorial ya he llegado", stateData);
    }

    /**
     * A child of trackContact's screen. prop3 holds the pagename's last segment, and the state
     * name spells it with an escaped accent.
     */
    public void trackContactReason() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Contacto:Razon consulta");
        stateData.put("prop2", "Contacto");
        stateData.put("prop3", "Razon consulta");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Raz\u00f3n de la consulta", stateData);
    }

    /**
     * The parent screen for trackContactReason, so only prop2 is set.
     */
    public void trackContact() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Contacto");
        stateData.put("prop2", "Contacto");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Contacto", stateData);
    }

    /**
     * This and the five methods after it all send the same state name, "Valorar aplicación". They
     * are distinguished by prop2 (Ajustes or Inicio) and by prop4 (none, "Valoranos con 5
     * estrellas" or "Por que no").
     */
    public void trackSettingsRateApp() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes:Valorar app");
        stateData.put("prop2", "Ajustes");
        stateData.put("prop3", "Valorar app");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Valorar aplicaci\u00f3n", stateData);
    }

    /**
     * The Inicio counterpart of trackSettingsRateApp; only the pagename's second segment and prop2
     * change.
     */
    public void trackHomeRateApp() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Inicio:Valorar app");
        stateData.put("prop2", "Inicio");
        stateData.put("prop3", "Valorar app");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Valorar aplicaci\u00f3n", stateData);
    }

    /**
     * Adds prop4 for the five-star choice under the settings path. The state name is unchanged, so
     * the choice shows only in the pagename and prop4.
     */
    public void trackSettingsRateAppFiveStars() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes:Valorar app:Valoranos con 5 estrellas");
        stateData.put("prop2", "Ajustes");
        stateData.put("prop3", "Valorar app");
        stateData.put("prop4", "Valoranos con 5 estrellas");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Valorar aplicaci\u00f3n", stateData);
    }

    /**
     * The Inicio counterpart of trackSettingsRateAppFiveStars.
     */
    public void trackHomeRateAppFiveStars() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Inicio:Valorar app:Valoranos con 5 estrellas");
        stateData.put("prop2", "Inicio");
        stateData.put("prop3", "Valorar app");
        stateData.put("prop4", "Valoranos con 5 estrellas");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Valorar aplicaci\u00f3n", stateData);
    }

    /**
     * Adds prop4 "Por que no" under the settings path, with the same shared state name.
     */
    public void trackSettingsRateAppWhyNot() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Ajustes:Valorar app:Por que no");
        stateData.put("prop2", "Ajustes");
        stateData.put("prop3", "Valorar app");
        stateData.put("prop4", "Por que no");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Valorar aplicaci\u00f3n", stateData);
    }

    /**
     * The Inicio counterpart of trackSettingsRateAppWhyNot; together with the five methods above
     * it, this covers both entry points times three screens.
     */
    public void trackHomeRateAppWhyNot() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Inicio:Valorar app:Por que no");
        stateData.put("prop2", "Inicio");
        stateData.put("prop3", "Valorar app");
        stateData.put("prop4", "Por que no");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Valorar aplicaci\u00f3n", stateData);
    }

    /**
     * Under Asistencia en carretera, with prop3 set to the same text as the state name.
     * trackTowConfirmation adds prop4 "Confirmacion" beneath it.
     */
    public void trackTowRequestSent() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Asistencia en carretera:Se enviara su solicitud de grua");
        stateData.put("prop2", "Asistencia en carretera");
        stateData.put("prop3", "Se enviara su solicitud de grua");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Se enviara su solicitud de grua", stateData);
    }

    /**
     * The top-level screen for the gift section; trackYourDirectGift reports its child.
     */
    public void trackRedeemGift() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Canjear regalo");
        stateData.put("prop2", "Canjear regalo");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Canjear regalo", stateData);
    }

    /**
     * A child of trackRedeemGift: prop2 is shared, and prop3 holds the pagename's last segment.
     */
    public void trackYourDirectGift() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Canjear regalo:Tu regalo acme");
        stateData.put("prop2", "Canjear regalo");
        stateData.put("prop3", "Tu regalo acme");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Tu regalo acme", stateData);
    }

    /**
     * The Inicio section root. trackHomeCustomerService and the Inicio rate-app methods reuse
     * "Inicio" as prop2.
     */
    public void trackHome() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Inicio");
        stateData.put("prop2", "Inicio");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Inicio", stateData);
    }

    /**
     * The "Acme" section root that trackHelp nests under; channel, pagename, prop2 and state name
     * all share that text.
     */
    public void trackDirectHome() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Acme");
        stateData.put("prop2", "Acme");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Acme", stateData);
    }

    /**
     * A top-level screen with only prop2 set, using the same text as the pagename's single segment
     * and the state name.
     */
    public void trackAccidentReport() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Dar un parte");
        stateData.put("prop2", "Dar un parte");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Dar un parte", stateData);
    }

    /**
     * Under Asistencia en carretera, alongside trackVehicleLocation and trackCommunicationHistory,
     * with prop3 naming the screen.
     */
    public void trackWhatHappened() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Asistencia en carretera:Que ha ocurrido");
        stateData.put("prop2", "Asistencia en carretera");
        stateData.put("prop3", "Que ha ocurrido");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Que ha ocurrido", stateData);
    }

    /**
     * The parent of trackFuelType and trackChangeLocation, which keep this prop3 and add their own
     * prop4. The state name uses escaped accents.
     */
    public void trackVehicleLocation() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Asistencia en carretera:Localizacion vehiculo");
        stateData.put("prop2", "Asistencia en carretera");
        stateData.put("prop3", "Localizacion vehiculo");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Localizaci\u00f3n del veh\u00edculo", stateData);
    }

    /**
     * Same two-level layout as trackWhatHappened. The state name adds accents and the word "de"
     * that the pagename segment lacks.
     */
    public void trackCommunicationHistory() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Asistencia en carretera:Historico comunicaciones");
        stateData.put("prop2", "Asistencia en carretera");
        stateData.put("prop3", "Historico comunicaciones");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Hist\u00f3rico de comunicaciones", stateData);
    }

    /**
     * A three-level path: prop2, prop3 and prop4 match the pagename's segments after the channel,
     * and the state name is a longer wording of prop4.
     */
    public void trackFuelType() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Asistencia en carretera:Localizacion vehiculo:Tipo combustible");
        stateData.put("prop2", "Asistencia en carretera");
        stateData.put("prop3", "Localizacion vehiculo");
        stateData.put("prop4", "Tipo combustible");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Tipo de combustible", stateData);
    }

    /**
     * A sibling of trackFuelType under Localizacion vehiculo; only prop4, the pagename tail and
     * the escaped-accent state name differ.
     */
    public void trackChangeLocation() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Asistencia en carretera:Localizacion vehiculo:Cambiar localizacion");
        stateData.put("prop2", "Asistencia en carretera");
        stateData.put("prop3", "Localizacion vehiculo");
        stateData.put("prop4", "Cambiar localizacion");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Cambiar localizaci\u00f3n", stateData);
    }

    /**
     * Completes the tow request path under trackTowRequestSent; the state name is just
     * "Confirmacion", so reports need the pagename or prop4 to place it.
     */
    public void trackTowConfirmation() {
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("channel", "App Acme");
        stateData.put("pagename", "App Acme:Asistencia en carretera:Se enviara su solicitud de grua:Confirmacion");
        stateData.put("prop2", "Asistencia en carretera");
        stateData.put("prop3", "Se enviara su solicitud de grua");
        stateData.put("prop4", "Confirmacion");
        stateData.put("prop10", "3.4.7");
        Analytics.trackState("Confirmacion", stateData);
    }

    //Manually pause data collection with pauseLifecycleTracking()
    public void pauseLifecycleTracking(Activity activity) {
        // Lifecycle data stays paused until resumeLifecycleTracking calls collectLifecycleData
        // again.
        Config.pauseCollectingLifecycleData();
    }

    //Manually resume data collection with resumeLifecycleTracking()
    public void resumeLifecycleTracking(Activity activity) {
        // Hands the given activity to the library as the context for lifecycle collection; calling
        // it again after pauseLifecycleTracking restarts collection.
        Config.collectLifecycleData(activity);
    }

    //Track action
    public void sendAction(String action, Map<String, Object> data) {
        // Unlike the trackX methods, the caller supplies both the action name and the whole
        // context map. Channel, pagename and prop10 are sent only if the caller put them in data.
        Analytics.trackAction(action, data);
    }
}
