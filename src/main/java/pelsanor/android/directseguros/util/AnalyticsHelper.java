/*
 * Sends Tag Manager events, screen views and social actions through the data layer. The build
 * methods make parameter maps, leaving out empty optional values. The push methods check the
 * required keys, push each present key, fire a named event and dispatch. They then overwrite every
 * key with "" so no value leaks into the next push. All methods are static synchronized, so these
 * push-fire-reset sequences from different threads never interleave.
 */
package pelsanor.android.directseguros.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {

    /**
     * label must be non-null, since isEmpty is called on it; an empty label is left out rather
     * than sent as "".
     */
    public static synchronized Map<String, String> buildEventParams(String category, String action, String label){
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("event_category", category);
        eventData.put("event_action", action);
        if(!label.isEmpty())
            eventData.put("event_label", label);
        return eventData;
    }

    /**
     * channel, version and update are always added; each level is included only when non-empty,
     * and none may be null.
     */
    public static synchronized Map<String, String> buildScreenParams(String screenName, String level1, String level2, String level3, String level4){
        Map<String, String> screenData = new HashMap<String, String>();
        screenData.put("channel", "app direct");
        screenData.put("screenName", screenName);
        if(!level1.isEmpty())
            screenData.put("level1", level1);
        if(!level2.isEmpty())
            screenData.put("level2", level2);
        if(!level3.isEmpty())
            screenData.put("level3",  level3);
        if(!level4.isEmpty())
            screenData.put("level4", level4);
        screenData.put("version", "3.4.7");
        screenData.put("update", String.valueOf(34));
        return screenData;
    }

    public static synchronized Map<String, String> buildSocialParams(String network, String action, String content){
        Map<String, String> socialData = new HashMap<String, String>();
        socialData.put("social_network", network);
        socialData.put("social_action", action);
        if(!content.isEmpty())
            socialData.put("content", content);
        return socialData;
    }

    /**
     * Requires event_category and event_action; event_label and event_value are pushed only when
     * present. All four are logged, including absent ones.
     */
    public static synchronized void pushEvent(Context context, Map data){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        String[] keys = {"event_category", "event_action", "event_label", "event_value"};

        if(data.get(keys[0]) != null && data.get(keys[1]) != null){
            for(int i = 0; i <= 3; i++){
                if(data.get(keys[i]) != null)
                    dataLayer.push(DataLayer.mapOf(keys[i], data.get(keys[i])));
                Log.e("Google Tag Manager", "****" + keys[i] + " " + data.get(keys[i]) + "****");

            }
            // The event is fired only after all values are pushed, so tags triggered by
            // "globalEvent" see this event's values.
            dataLayer.pushEvent("globalEvent", DataLayer.mapOf());

            TagManager.getInstance(context).dispatch();

            // Clears all four keys, including ones not sent, so an earlier label or value cannot
            // attach to a later event.
            for(int i = 0; i < 4; i++)
                dataLayer.push(DataLayer.mapOf(keys[i], ""));
        }else{
            Log.e("Google Tag Manager", "This function should receive at least the event_category and event_action keys");
        }
    }

    /**
     * Only screenName is required; every other key in the list is pushed if present and then reset
     * after "openScreen" is dispatched.
     */
    public static synchronized void pushScreen(Context context, Map data){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        String[] keys = {"screenName", "level1", "level2", "level3", "level4", "channel", "version", "update"};

        if(data.get(keys[0]) != null){
            for(int i = 0; i < keys.length; i++){
                if(data.get(keys[i]) != null)
                    dataLayer.push(DataLayer.mapOf(keys[i], data.get(keys[i])));
            }
            dataLayer.pushEvent("openScreen", DataLayer.mapOf());

            TagManager.getInstance(context).dispatch();

            for(int i = 0; i < keys.length; i++)
                dataLayer.push(DataLayer.mapOf(keys[i], ""));

        }else{
            Log.e("Google Tag Manager", "This function should receive at least the screenName key");
        }
    }

    /**
     * Requires social_network and social_action; content is optional. Keys are reset after the
     * "social" event is dispatched.
     */
    public static synchronized void pushSocial(Context context, Map data){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        String[] keys = {"social_network", "social_action", "content"};

        if(data.get(keys[0]) != null && data.get(keys[1]) != null){
            for(int i = 0; i < keys.length; i++){
                if(data.get(keys[i]) != null)
                    dataLayer.push(DataLayer.mapOf(keys[i], data.get(keys[i])));
            }
            dataLayer.pushEvent("social", DataLayer.mapOf());

            TagManager.getInstance(context).dispatch();

            for(int i = 0; i < keys.length; i++)
                dataLayer.push(DataLayer.mapOf(keys[i], ""));
        }else{
            Log.e("Google Tag Manager", "This function should receive at least the social_network and social_action keys");
        }
    }
}
