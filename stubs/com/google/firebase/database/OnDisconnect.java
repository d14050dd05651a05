// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Operations that the server keeps for this location and runs when the client disconnects.
 */
public class OnDisconnect
{
    OnDisconnect( DatabaseReference reference )
    {
        _reference = reference;
    }


    public void setValue( Object value, DatabaseReference.CompletionListener listener )
    {
        Map<String, Object> update = new HashMap<>();
        update.put( "", value );
        updateChildren( update );
        listener.onComplete( null, _reference );
    }


    public Task<Void> removeValue()
    {
        Map<String, Object> update = new HashMap<>();
        update.put( "", null );
        return updateChildren( update );
    }


    public Task<Void> updateChildren( Map<String, Object> update )
    {
        _reference._database.queueOnDisconnect( _reference._path, _reference.absolute( update ) );
        return Tasks.forResult( null );
    }


    public Task<Void> cancel()
    {
        _reference._database.cancelOnDisconnect( _reference._path );
        return Tasks.forResult( null );
    }


    private final DatabaseReference _reference;
}
