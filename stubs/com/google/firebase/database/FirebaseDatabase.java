// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

import java.net.URI;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Holds the tree of one database, its listeners and its queued onDisconnect operations. Writes are
 * applied at once, and every listener whose query result they change is told before they return.
 */
public class FirebaseDatabase
{
    public static FirebaseDatabase getInstance()
    {
        return getInstance( "" );
    }


    public static synchronized FirebaseDatabase getInstance( String url )
    {
        return _instances.computeIfAbsent( url, FirebaseDatabase::new );
    }


    private FirebaseDatabase( String url )
    {
        _url = url;
    }


    /**
     * Returns a fixed string here, unlike the library, which reports the version of the SDK it was
     * built from.
     */
    public static String getSdkVersion()
    {
        return "22.0.0";
    }


    /**
     * Only the check is kept: the flag is ignored and nothing is ever stored on disk, whereas the
     * library, with persistence enabled, caches data and pending writes on the device.
     */
    public void setPersistenceEnabled( boolean isEnabled )
    {
        if (_used)
        {
            throw new DatabaseException( "Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance." );
        }
    }


    public DatabaseReference getReference()
    {
        return getReference( "" );
    }


    public DatabaseReference getReference( String path )
    {
        _used = true;
        return new DatabaseReference( this, segments( path ) );
    }


    public DatabaseReference getReferenceFromUrl( String url )
    {
        // Only the path of the URL is used, so a URL naming another database host still resolves
        // against this instance; the library throws a DatabaseException when the URL does not
        // match the configured database.
        return getReference( URI.create( url ).getPath() );
    }


    /**
     * Writes are applied at once, so none is ever outstanding.
     */
    public void purgeOutstandingWrites()
    {
    }


    public void goOnline()
    {
        _online = true;
    }


    /**
     * Disconnecting makes the server run the queued onDisconnect operations, in the order queued.
     */
    public void goOffline()
    {
        if (_online)
        {
            for (Map.Entry<List<String>, Map<List<String>, Object>> operation : new ArrayList<>( _onDisconnect ))
            {
                write( operation.getValue() );
            }
            _onDisconnect.clear();
        }
        _online = false;
    }


    ///////////////////////////////////////////////////////////
    //  TREE (shared with the references and queries)
    ///////////////////////////////////////////////////////////

    static List<String> segments( String path )
    {
        List<String> segments = new ArrayList<>();
        for (String segment : (path == null ? "" : path).split( "/" ))
        {
            if (!segment.isEmpty())
            {
                segments.add( segment );
            }
        }
        return List.copyOf( segments );
    }


    static Object valueAt( Object node, List<String> path )
    {
        for (String key : path)
        {
            node = (node instanceof Map) ? ((Map<?, ?>) node).get( key ) : null;
        }
        return node;
    }


    /**
     * Applies the values by absolute path (null removes), then tells the listeners.
     */
    void write( Map<List<String>, Object> values )
    {
        for (Map.Entry<List<String>, Object> value : values.entrySet())
        {
            _root = withValue( _root, value.getKey(), 0, normalize( value.getValue() ) );
        }
        for (Registration registration : new ArrayList<>( _registrations ))
        {
            // Listeners run on the writing thread inside this call, whereas the library delivers
            // events asynchronously on the main thread.
            registration.update( false );
        }
    }


    void queueOnDisconnect( List<String> location, Map<List<String>, Object> values )
    {
        _onDisconnect.add( new AbstractMap.SimpleEntry<>( location, values ) );
    }


    /**
     * Drops the operations queued at the location and below it.
     */
    void cancelOnDisconnect( List<String> location )
    {
        _onDisconnect.removeIf( operation -> operation.getKey().size() >= location.size()
                && operation.getKey().subList( 0, location.size() ).equals( location ) );
    }


    void listen( Query query, Object listener )
    {
        Registration registration = new Registration( query, listener );
        _registrations.add( registration );
        registration.update( true );
    }


    void stopListening( Object listener )
    {
        _registrations.removeIf( registration -> registration._listener == listener );
    }


    /**
     * Trees are never changed in place: a write copies the maps on its path, so a snapshot keeps
     * the data of its time. Maps are ordered by key, numbers held as Double, empty maps dropped.
     */
    private static Object withValue( Object node, List<String> path, int depth, Object value )
    {
        if (depth == path.size())
        {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>( Query::compareKeys );
        if (node instanceof Map)
        {
            copy.putAll( (Map<String, Object>) node );
        }
        String key = path.get( depth );
        Object child = withValue( copy.get( key ), path, depth + 1, value );
        if (child == null)
        {
            copy.remove( key );
        }
        else
        {
            copy.put( key, child );
        }
        return copy.isEmpty() ? null : copy;
    }


    private static Object normalize( Object value )
    {
        if (value instanceof Number)
        {
            // Every number becomes a Double, so getValue never returns a Long here; the library
            // gives Long for whole numbers and Double only for fractional ones.
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map)
        {
            Map<String, Object> node = new TreeMap<>( Query::compareKeys );
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet())
            {
                Object childValue = normalize( child.getValue() );
                if (childValue != null)
                {
                    node.put( String.valueOf( child.getKey() ), childValue );
                }
            }
            return node.isEmpty() ? null : node;
        }
        return value;
    }


    /**
     * A listener with the query result that it was last told of.
     */
    private class Registration
    {
        Registration( Query query, Object listener )
        {
            _query = query;
            _listener = listener;
        }


        void update( boolean first )
        {
            Object node = valueAt( _root, _query._path );
            Map<String, Object> children = _query.select( node );
            Object value = (node instanceof Map) ? (children.isEmpty() ? null : children) : node;
            String key = _query._path.isEmpty() ? null : _query._path.get( _query._path.size() - 1 );

            if (_listener instanceof ValueEventListener)
            {
                if (first || !Objects.equals( value, _value ))
                {
                    ((ValueEventListener) _listener).onDataChange( new DataSnapshot( key, value ) );
                }
            }
            else
            {
                tellChildren( (ChildEventListener) _listener, _children, children );
            }
            _value = value;
            _children = children;
        }


        /**
         * Events in the order removed, added, moved, changed; each with the key before the child
         * in the new order.
         */
        private void tellChildren( ChildEventListener listener, Map<String, Object> before, Map<String, Object> after )
        {
            List<String> keys = new ArrayList<>( after.keySet() );
            List<String> kept = new ArrayList<>( keys );
            kept.retainAll( before.keySet() );
            List<String> keptBefore = new ArrayList<>( before.keySet() );
            keptBefore.retainAll( after.keySet() );

            for (String k : before.keySet())
            {
                if (!after.containsKey( k ))
                {
                    listener.onChildRemoved( new DataSnapshot( k, before.get( k ) ) );
                }
            }
            for (String k : keys)
            {
                if (!before.containsKey( k ))
                {
                    listener.onChildAdded( new DataSnapshot( k, after.get( k ) ), previous( keys, k ) );
                }
            }
            for (String k : kept)
            {
                if (!after.get( k ).equals( before.get( k ) )
                        && !Objects.equals( previous( kept, k ), previous( keptBefore, k ) ))
                {
                    listener.onChildMoved( new DataSnapshot( k, after.get( k ) ), previous( keys, k ) );
                }
            }
            for (String k : kept)
            {
                if (!after.get( k ).equals( before.get( k ) ))
                {
                    listener.onChildChanged( new DataSnapshot( k, after.get( k ) ), previous( keys, k ) );
                }
            }
        }


        private String previous( List<String> keys, String key )
        {
            int i = keys.indexOf( key );
            return i > 0 ? keys.get( i - 1 ) : null;
        }


        private final Query         _query;
        private final Object        _listener;
        private Object              _value;
        private Map<String, Object> _children = new HashMap<>();
    }


    private static final Map<String, FirebaseDatabase> _instances = new HashMap<>();

    final String                                                    _url;
    private Object                                                  _root;
    private boolean                                                 _used;
    private boolean                                                 _online = true;
    private final List<Registration>                                _registrations = new ArrayList<>();
    private final List<Map.Entry<List<String>, Map<List<String>, Object>>> _onDisconnect = new ArrayList<>();
}
