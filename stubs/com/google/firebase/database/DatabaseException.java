// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException
{
    public DatabaseException( String message )
    {
        super( message );
    }
}
