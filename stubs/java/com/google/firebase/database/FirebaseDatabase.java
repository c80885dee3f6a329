// Stand-in for the Firebase Realtime Database client (the database is a remote service).
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * A small store in the process, by path, shared by every reference.
 */
public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> values = new HashMap<>();
    final Map<String, DatabaseReference> references = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Paths are compared without leading or trailing slashes.
     */
    public synchronized DatabaseReference getReference(String path) {
        String key = path.replaceAll("^/+|/+$", "");
        DatabaseReference reference = references.get(key);
        if (reference == null) {
            reference = new DatabaseReference(this, key);
            references.put(key, reference);
        }
        return reference;
    }
}
