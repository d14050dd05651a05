// Replacement for the Firebase Realtime Database client and its server (com.google.firebase.database),
// which no registry here serves: one in-memory tree per database URL. Only the members that are called.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data at a location when an event was raised; its children in the order of the query.
 */
public class DataSnapshot
{
    DataSnapshot( String key, Object value )
    {
        _key = key;
        _value = value;
    }


    public String getKey()
    {
        return _key;
    }


    public Object getValue()
    {
        return _value;
    }


    public boolean hasChildren()
    {
        return _value instanceof Map;
    }


    public Iterable<DataSnapshot> getChildren()
    {
        List<DataSnapshot> children = new ArrayList<>();
        if (_value instanceof Map)
        {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) _value).entrySet())
            {
                children.add( new DataSnapshot( (String) child.getKey(), child.getValue() ) );
            }
        }
        return children;
    }


    private final String _key;
    private final Object _value;
}
