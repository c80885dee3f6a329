// Stand-in for Google Tag Manager (Play Services runs only on a phone).
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's default container from the raw resource the code names, read as one JSON object, and keeps one
 * DataLayer.
 */
public final class TagManager {
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
    }

    /**
     * There is no network here, so the default container is what loads. The status fails when the resource is
     * missing or is not a JSON object.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            new JSONObject(out.toString("UTF-8"));
            return new PendingResult<>(new ContainerHolder(new Container(), new Status(0)));
        } catch (IOException | JSONException | RuntimeException e) {
            return new PendingResult<>(new ContainerHolder(null, new Status(13)));
        }
    }

    /**
     * Nothing is sent anywhere.
     */
    public void dispatch() {
    }
}
