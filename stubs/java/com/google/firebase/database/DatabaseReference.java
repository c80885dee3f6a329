// Stand-in for the Firebase Realtime Database reference (the database is a remote service).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the in-process store at one path.
 */
public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Listeners hear the value on the main thread: at once if the path holds one (as if it came from the server),
     * and after each setValue.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (database) {
            listeners.add(listener);
            if (database.values.containsKey(path)) {
                post(listener, database.values.get(path));
            }
        }
        return listener;
    }

    /**
     * The listener hears the value once, on the main thread: at once if the path holds one, else at the next setValue.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                removeEventListener(this);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onCancelled(error);
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            listeners.remove(listener);
        }
    }

    public void setValue(Object value) {
        synchronized (database) {
            database.values.put(path, value);
            for (ValueEventListener listener : listeners) {
                post(listener, value);
            }
        }
    }

    private void post(final ValueEventListener listener, final Object value) {
        final DataSnapshot snapshot = new DataSnapshot(value);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
