// Stand-in for the Firebase Realtime Database listener (the database is a remote service).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
