// Stand-in for the Firebase Realtime Database error (the database is a remote service); the in-process store never cancels a listener.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
