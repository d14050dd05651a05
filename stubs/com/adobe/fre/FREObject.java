// Stand-in for the AIR runtime's Java API (com.adobe.fre), which only the AIR host provides.
// It holds an ActionScript value in plain Java: a String, Boolean, Integer, Double or an "Object"
// of named properties. Only the members that this project, its example and its tests call.
package com.adobe.fre;

import java.util.HashMap;

public class FREObject
{
    public static FREObject newObject( String value )
    {
        return new FREObject( value );
    }


    public static FREObject newObject( boolean value )
    {
        return new FREObject( value );
    }


    public static FREObject newObject( int value )
    {
        return new FREObject( value );
    }


    public static FREObject newObject( double value )
    {
        return new FREObject( value );
    }


    /**
     * Only the class "Object" can be built here; its properties are set with setProperty.
     */
    public static FREObject newObject( String className, FREObject[] constructorArgs )
    {
        if (!"Object".equals( className ))
        {
            throw new IllegalArgumentException( "The stand-in builds only Object, not " + className );
        }
        return new FREObject( new HashMap<String, FREObject>() );
    }


    protected FREObject( Object value )
    {
        _value = value;
    }


    public String getAsString()
    {
        return as( String.class );
    }


    public boolean getAsBool()
    {
        return as( Boolean.class );
    }


    public int getAsInt()
    {
        double d = getAsDouble();
        if (d != Math.rint( d ))
        {
            throw new IllegalStateException( "Type mismatch: " + d + " is not an int" );
        }
        return (int) d;
    }


    public double getAsDouble()
    {
        return as( Number.class ).doubleValue();
    }


    /**
     * Null when the property is absent or set to null.
     */
    public FREObject getProperty( String name )
    {
        return properties().get( name );
    }


    public void setProperty( String name, FREObject value )
    {
        properties().put( name, value );
    }


    @Override
    public String toString()
    {
        return (_value instanceof String) ? "\"" + _value + "\"" : String.valueOf( _value );
    }


    @SuppressWarnings("unchecked")
    private HashMap<String, FREObject> properties()
    {
        return as( HashMap.class );
    }


    private <T> T as( Class<T> type )
    {
        if (!type.isInstance( _value ))
        {
            throw new IllegalStateException( "Type mismatch: " + this + " is not a " + type.getSimpleName() );
        }
        return type.cast( _value );
    }


    private final Object _value;
}
