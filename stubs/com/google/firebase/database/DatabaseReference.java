// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query
{
    public interface CompletionListener
    {
        void onComplete( DatabaseError error, DatabaseReference ref );
    }


    DatabaseReference( FirebaseDatabase database, List<String> path )
    {
        super( database, path );
    }


    /**
     * Null for the root.
     */
    public String getKey()
    {
        return _path.isEmpty() ? null : _path.get( _path.size() - 1 );
    }


    public DatabaseReference getParent()
    {
        return _path.isEmpty() ? null : new DatabaseReference( _database, _path.subList( 0, _path.size() - 1 ) );
    }


    public DatabaseReference getRoot()
    {
        return new DatabaseReference( _database, List.of() );
    }


    /**
     * Writes every value at its path below this location at once; a null value removes.
     */
    public Task<Void> updateChildren( Map<String, Object> update )
    {
        _database.write( absolute( update ) );
        return Tasks.forResult( null );
    }


    /**
     * The database's URL, then each key of the path after a "/".
     */
    @Override
    public String toString()
    {
        return _path.isEmpty() ? _database._url : _database._url + "/" + String.join( "/", _path );
    }


    public OnDisconnect onDisconnect()
    {
        return new OnDisconnect( this );
    }


    Map<List<String>, Object> absolute( Map<String, Object> update )
    {
        Map<List<String>, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> value : update.entrySet())
        {
            List<String> path = new ArrayList<>( _path );
            path.addAll( FirebaseDatabase.segments( value.getKey() ) );
            values.put( path, value.getValue() );
        }
        return values;
    }
}
