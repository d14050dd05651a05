// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

public interface ChildEventListener
{
    void onChildAdded( DataSnapshot snapshot, String previousChildName );

    void onChildChanged( DataSnapshot snapshot, String previousChildName );

    void onChildRemoved( DataSnapshot snapshot );

    void onChildMoved( DataSnapshot snapshot, String previousChildName );

    void onCancelled( DatabaseError error );
}
