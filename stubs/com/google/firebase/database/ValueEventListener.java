// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

public interface ValueEventListener
{
    void onDataChange( DataSnapshot snapshot );

    void onCancelled( DatabaseError error );
}
