// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view of the children at a path: ordered by key, value, a child's value or priority (none is
 * ever set, so all tie and fall back to the key), then bounded and limited. A query is never
 * changed: each call gives a new one.
 */
public class Query
{
    Query( FirebaseDatabase database, List<String> path )
    {
        _database = database;
        _path = path;
    }


    public Query orderByKey()
    {
        return ordered( KEY, null );
    }


    public Query orderByValue()
    {
        return ordered( VALUE, null );
    }


    public Query orderByPriority()
    {
        return ordered( PRIORITY, null );
    }


    public Query orderByChild( String path )
    {
        return ordered( CHILD, FirebaseDatabase.segments( path ) );
    }


    public Query limitToFirst( int limit )
    {
        return limited( limit, true );
    }


    public Query limitToLast( int limit )
    {
        return limited( limit, false );
    }


    /**
     * A later startAt, endAt or equalTo silently replaces an earlier bound on the same side,
     * whereas the library throws an IllegalArgumentException when a start or an end is set twice.
     */
    public Query startAt( String value )                { return bounded( true, value, null ); }
    public Query startAt( double value )                { return bounded( true, value, null ); }
    public Query startAt( boolean value )               { return bounded( true, value, null ); }
    public Query startAt( String value, String key )    { return bounded( true, value, key ); }
    public Query startAt( double value, String key )    { return bounded( true, value, key ); }
    public Query startAt( boolean value, String key )   { return bounded( true, value, key ); }

    public Query endAt( String value )                  { return bounded( false, value, null ); }
    public Query endAt( double value )                  { return bounded( false, value, null ); }
    public Query endAt( boolean value )                 { return bounded( false, value, null ); }
    public Query endAt( String value, String key )      { return bounded( false, value, key ); }
    public Query endAt( double value, String key )      { return bounded( false, value, key ); }
    public Query endAt( boolean value, String key )     { return bounded( false, value, key ); }

    public Query equalTo( String value )                { return bounded( true, value, null ).bounded( false, value, null ); }
    public Query equalTo( double value )                { return bounded( true, value, null ).bounded( false, value, null ); }
    public Query equalTo( boolean value )               { return bounded( true, value, null ).bounded( false, value, null ); }
    public Query equalTo( String value, String key )    { return bounded( true, value, key ).bounded( false, value, key ); }
    public Query equalTo( double value, String key )    { return bounded( true, value, key ).bounded( false, value, key ); }
    public Query equalTo( boolean value, String key )   { return bounded( true, value, key ).bounded( false, value, key ); }


    public ValueEventListener addValueEventListener( ValueEventListener listener )
    {
        _database.listen( this, listener );
        return listener;
    }


    public ChildEventListener addChildEventListener( ChildEventListener listener )
    {
        _database.listen( this, listener );
        return listener;
    }


    public void removeEventListener( ValueEventListener listener )
    {
        // Removes the listener from every query of this database it was added to, not only from
        // this query as the library does.
        _database.stopListening( listener );
    }


    public void removeEventListener( ChildEventListener listener )
    {
        _database.stopListening( listener );
    }


    ///////////////////////////////////////////////////////////
    //  ORDER
    ///////////////////////////////////////////////////////////

    /**
     * Keys that are 32-bit integers come first, in numeric order, then the others as strings.
     */
    static int compareKeys( String a, String b )
    {
        Long x = asInt( a ), y = asInt( b );
        if (x != null && y != null)
        {
            return x.compareTo( y );
        }
        if (x != null || y != null)
        {
            return x != null ? -1 : 1;
        }
        return a.compareTo( b );
    }


    /**
     * Firebase's order of types: null, false, true, numbers, strings, objects (which all tie).
     */
    static int compareValues( Object a, Object b )
    {
        int c = Integer.compare( rank( a ), rank( b ) );
        if (c == 0 && a instanceof Number)
        {
            return Double.compare( ((Number) a).doubleValue(), ((Number) b).doubleValue() );
        }
        if (c == 0 && a instanceof String)
        {
            return ((String) a).compareTo( (String) b );
        }
        return c;
    }


    /**
     * The children of the node that the query takes, in its order.
     */
    Map<String, Object> select( Object node )
    {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map)
        {
            children.addAll( ((Map<String, Object>) node).entrySet() );
        }
        children.sort( ( a, b ) -> {
            int c = KEY.equals( _index ) ? 0 : compareValues( indexValue( a ), indexValue( b ) );
            return c != 0 ? c : compareKeys( a.getKey(), b.getKey() );
        } );
        children.removeIf( child -> (_start != null && compareToBound( child, _start ) < 0)
                || (_end != null && compareToBound( child, _end ) > 0) );
        if (_limit > 0 && children.size() > _limit)
        {
            children = _limitToFirst ? children.subList( 0, _limit ) : children.subList( children.size() - _limit, children.size() );
        }
        Map<String, Object> selected = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children)
        {
            selected.put( child.getKey(), child.getValue() );
        }
        return selected;
    }


    private static Long asInt( String key )
    {
        if (!key.matches( "-?(0|[1-9][0-9]{0,9})" ))
        {
            return null;
        }
        long value = Long.parseLong( key );
        return (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) ? value : null;
    }


    private static int rank( Object value )
    {
        if (value == null)              return 0;
        if (value instanceof Boolean)   return ((Boolean) value) ? 2 : 1;
        if (value instanceof Number)    return 3;
        if (value instanceof String)    return 4;
        return 5;
    }


    private Object indexValue( Map.Entry<String, Object> child )
    {
        if (VALUE.equals( _index ))
        {
            return child.getValue();
        }
        return CHILD.equals( _index ) ? FirebaseDatabase.valueAt( child.getValue(), _childPath ) : null;
    }


    /**
     * A bound without a key takes every child whose value equals the bound's.
     */
    private int compareToBound( Map.Entry<String, Object> child, Object[] bound )
    {
        if (KEY.equals( _index ))
        {
            return compareKeys( child.getKey(), (String) bound[0] );
        }
        int c = compareValues( indexValue( child ), bound[0] );
        return (c != 0 || bound[1] == null) ? c : compareKeys( child.getKey(), (String) bound[1] );
    }


    private Query ordered( String index, List<String> childPath )
    {
        if (_index != null)
        {
            throw new IllegalArgumentException( "You can't combine multiple orderBy calls!" );
        }
        Query q = copy();
        q._index = index;
        q._childPath = childPath;
        return q.checkedKeyBounds();
    }


    private Query limited( int limit, boolean first )
    {
        if (limit <= 0)
        {
            throw new IllegalArgumentException( "Limit must be a positive integer!" );
        }
        if (_limit > 0)
        {
            throw new IllegalArgumentException( "Can't call limitTo" + (first ? "First" : "Last") + " on query with previously set limit!" );
        }
        Query q = copy();
        q._limit = limit;
        q._limitToFirst = first;
        return q;
    }


    private Query bounded( boolean start, Object value, String key )
    {
        Query q = copy();
        if (start)
        {
            q._start = new Object[] { value, key };
        }
        else
        {
            q._end = new Object[] { value, key };
        }
        return q.checkedKeyBounds();
    }


    private Query checkedKeyBounds()
    {
        for (Object[] bound : new Object[][] { _start, _end })
        {
            if (KEY.equals( _index ) && bound != null && (!(bound[0] instanceof String) || bound[1] != null))
            {
                throw new IllegalArgumentException( "You must use startAt(String value), endAt(String value) or equalTo(String value) in combination with orderByKey(). Other type of values or using the version with 2 parameters is not supported" );
            }
        }
        return this;
    }


    private Query copy()
    {
        Query q = new Query( _database, _path );
        q._index = _index;
        q._childPath = _childPath;
        q._start = _start;
        q._end = _end;
        q._limit = _limit;
        q._limitToFirst = _limitToFirst;
        return q;
    }


    private static final String KEY = "key", VALUE = "value", CHILD = "child", PRIORITY = "priority";

    final FirebaseDatabase  _database;
    final List<String>      _path;
    private String          _index;
    private List<String>    _childPath;
    private Object[]        _start;
    private Object[]        _end;
    private int             _limit;
    private boolean         _limitToFirst;
}
