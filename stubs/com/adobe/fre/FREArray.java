// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript Array held in a Java
// list. Only the members that this project, its example and its tests call.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FREArray extends FREObject
{
    public static FREArray newArray( int numElements )
    {
        return new FREArray( new ArrayList<>( Arrays.asList( new FREObject[numElements] ) ) );
    }


    private FREArray( List<FREObject> elements )
    {
        super( elements );
        _elements = elements;
    }


    public long getLength()
    {
        return _elements.size();
    }


    public FREObject getObjectAt( long index )
    {
        return _elements.get( (int) index );
    }


    public void setObjectAt( long index, FREObject value )
    {
        _elements.set( (int) index, value );
    }


    private final List<FREObject> _elements;
}
