// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

/**
 * The replacement has no security rules, so no operation or listener is ever refused.
 */
public class DatabaseError
{
    DatabaseError( String message )
    {
        _message = message;
    }


    public String getMessage()
    {
        return _message;
    }


    private final String _message;
}
