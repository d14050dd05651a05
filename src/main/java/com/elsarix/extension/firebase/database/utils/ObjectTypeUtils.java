package com.elsarix.extension.firebase.database.utils;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reads the values that ActionScript sends as {type, value, properties}: a String, Boolean or
 * number (Number, int, uint, all as Double) from "value", an Object from "properties", a list of
 * {name, valueWithProperties}. Any other type is null.
 */
public class ObjectTypeUtils
{
    public static Object valueFromValueWithProperties( FREObject valueWithProperties ) throws Exception
    {
        String type = valueWithProperties.getProperty( "type" ).getAsString();
        if (!"Object".equals( type ))
        {
            return getObjectByType( valueWithProperties.getProperty( "value" ), type, null, null );
        }
        HashMap<String, Object> map = new HashMap<>();
        FREArray properties = (FREArray) valueWithProperties.getProperty( "properties" );
        for (long i = 0; i < properties.getLength(); i++)
        {
            FREObject property = properties.getObjectAt( i );
            FREObject value = property.getProperty( "valueWithProperties" );
            map.put( property.getProperty( "name" ).getAsString(), value == null ? null : valueFromValueWithProperties( value ) );
        }
        return map;
    }


    public static Object valueFromValueWithProperties( JSONObject valueWithProperties ) throws Exception
    {
        String type = valueWithProperties.getString( "type" );
        if (!"Object".equals( type ))
        {
            return getObjectByType( null, type, valueWithProperties, "value" );
        }
        HashMap<String, Object> map = new HashMap<>();
        JSONArray properties = valueWithProperties.getJSONArray( "properties" );
        for (int i = 0; i < properties.length(); i++)
        {
            JSONObject property = properties.getJSONObject( i );
            map.put( property.getString( "name" ), property.isNull( "valueWithProperties" ) ? null
                    : valueFromValueWithProperties( property.getJSONObject( "valueWithProperties" ) ) );
        }
        return map;
    }


    /**
     * Reads the value as the type names it: from the FREObject, or, when a JSON object is given,
     * from its property "name".
     */
    public static Object getObjectByType( FREObject value, String type, JSONObject json, String name ) throws Exception
    {
        switch (type)
        {
            case "String":
                return (json != null) ? json.getString( name ) : value.getAsString();
            case "Boolean":
                return (json != null) ? json.getBoolean( name ) : value.getAsBool();
            case "Number":
            case "int":
            case "uint":
                return (json != null) ? json.getDouble( name ) : value.getAsDouble();
            default:
                return null;
        }
    }
}
