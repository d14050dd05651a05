/*
 * Native function that derives a startAt query from a stored database reference or stored query
 * and returns the controller's identifier for it. The value arrives as an object carrying a type
 * name and a raw value. ObjectTypeUtils converts the raw value, and startAt uses the type name to
 * call the matching Query.startAt overload, with a child key if one is given. An identifier
 * matching neither store yields an empty string.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;
import com.google.firebase.database.Query;

public class StartAtFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext c = (DatabaseContext) context;

            String  queryId     = "";
            String  reference   = args[0].getAsString();
            FREObject fValue    = args[1];
            String  value_type  = fValue.getProperty( "type" ).getAsString();
            // Conversion happens before the lookup, so a malformed value object throws even when
            // the identifier would not match.
            Object  value       = ObjectTypeUtils.getObjectByType( fValue.getProperty( "value" ), value_type, null, null );
            FREObject fChildKey = args[2];
            // With a child key, the query starts at that value and key, which narrows the start
            // among children that share the value.
            String  childKey    = (fChildKey == null ? null : fChildKey.getAsString());

            DatabaseReferenceController databaseReference = c.controller().getReferenceByIdentifier( reference );
            if (databaseReference != null)
            {
                Query q = startAt( value, value_type, childKey, databaseReference.getReference() );
                queryId = c.controller().storeQuery( q );
            } else {
                // attempt as a query reference
                QueryController queryController = c.controller().getQueryByIdentifier( reference );
                if ( queryController != null ) {
                    Query q = startAt( value, value_type, childKey, queryController.getQuery() );
                    queryId = c.controller().storeQuery( q );
                }
            }

            result = FREObject.newObject( queryId );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }


    /**
     * Chooses the startAt overload from the type name; for example, type "Boolean" with value true
     * and childKey "k" calls query.startAt(true, "k").
     */
    private Query startAt( Object value, String value_type, String childKey, Query query) {
        Query result = null;
        switch (value_type)
        {
            case "String":
                result = (childKey == null ?
                        query.startAt( (String)value ) :
                        query.startAt( (String)value, childKey ) );
                break;
            case "Boolean":
                result = (childKey == null ?
                        query.startAt( (Boolean)value ) :
                        query.startAt( (Boolean)value, childKey ) );
                break;
            // The three numeric type names share the Double overload and cast, so the conversion
            // must produce a Double for each.
            case "uint":
            case "int":
            case "Number":
                result = (childKey == null ?
                        query.startAt( (Double)value ) :
                        query.startAt( (Double)value, childKey ) );
                break;
        }
        // Any other type name reaches here with result still null.
        return result;
    }

}
