/*
 * Reads the contact-screen data from two raw JSON resources with Gson. loadContactTypes parses one
 * resource into ContactaTipo objects, and loadMotivos parses the other into Motivo objects. Each
 * reader is closed in a finally block, even when parsing throws, and any error from closing is
 * ignored.
 */
package pelsanor.android.directseguros.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.ContactaTipo;
import pelsanor.android.directseguros.model.Motivo;

public class ContactDataLoader {

    public static List<ContactaTipo> loadContactTypes(Context context) {
        Gson gson = new Gson();
        InputStream in       =  context.getResources().openRawResource(R.raw.contacta_consultas_new_2);
        InputStreamReader jsonReader=new InputStreamReader(in);

        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build ContactaTipo items rather than generic maps.
        Type type = new TypeToken<List<ContactaTipo>>(){}.getType();
        List<ContactaTipo> contactaTiposList;
        try {
            contactaTiposList= gson.fromJson(jsonReader, type);
        } finally {
            closeQuietly(jsonReader);
        }

        return contactaTiposList;
    }

    public static List<Motivo> loadMotivos(Context context) {
        Gson gson = new Gson();
        InputStream in       = context.getResources().openRawResource(R.raw.contacta_consultas_new);
        InputStreamReader jsonReader=new InputStreamReader(in);

        Type type = new TypeToken<List<Motivo>>(){}.getType();
        List<Motivo> motivosList;
        try {
            motivosList= gson.fromJson(jsonReader, type);
        } finally {
            closeQuietly(jsonReader);
        }

        return motivosList;
    }

    /**
     * Closing the reader also closes the raw resource stream under it; a failure here is ignored
     * so it cannot replace the parse result or exception.
     */
    private static void closeQuietly(InputStreamReader reader) {
        try {
            reader.close();
        } catch (IOException ignored) {
        }
    }
}
