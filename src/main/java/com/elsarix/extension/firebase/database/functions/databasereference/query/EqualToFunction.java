/*
 * Native function that builds a new equalTo query from either a stored database reference or an
 * existing stored query, and returns the new query's identifier. The second argument is an object
 * with a type name and a raw value; ObjectTypeUtils converts the raw value before equalTo picks
 * the typed overload. Each call stores one more query through the controller and leaves the source
 * as it was. An identifier that matches neither store yields an empty string.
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

public class EqualToFunction implements FREFunction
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
            // The type string drives both the conversion here and the overload choice in equalTo,
            // so the two must agree.
            Object  value       = ObjectTypeUtils.getObjectByType( fValue.getProperty( "value" ), value_type, null, null );
            FREObject fChildKey = args[2];
            // A null third argument selects the overloads without a child key.
            String  childKey    = (fChildKey == null ? null : fChildKey.getAsString());

            DatabaseReferenceController databaseReference = c.controller().getReferenceByIdentifier( reference );
            // References are checked first, so an identifier present in both stores resolves to
            // the reference.
            if (databaseReference != null)
            {
                Query q = equalTo( value, value_type, childKey, databaseReference.getReference() );
                queryId = c.controller().storeQuery( q );
            } else {
                // attempt as a query reference
                QueryController queryController = c.controller().getQueryByIdentifier( reference );
                if ( queryController != null ) {
                    Query q = equalTo( value, value_type, childKey, queryController.getQuery() );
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
     * Chooses the Query.equalTo overload from the type name; for example, type "int" with value 5
     * and a null childKey ends in query.equalTo((Double)value).
     */
    private Query equalTo( Object value, String value_type, String childKey, Query query ) {
        Query result = null;
        switch (value_type)
        {
            case "String":
                result = (childKey == null ?
                        query.equalTo( (String)value ) :
                        query.equalTo( (String)value, childKey ) );
                break;
            case "Boolean":
                result = (childKey == null ?
                        query.equalTo( (Boolean)value ) :
                        query.equalTo( (Boolean)value, childKey ) );
                break;
            // All three numeric names share the Double overload, so the converted value must be a
            // Double for each of them, or the cast throws and the caller's catch takes over.
            case "uint":
            case "int":
            case "Number":
                result = (childKey == null ?
                        query.equalTo( (Double)value ) :
                        query.equalTo( (Double)value, childKey ) );
                break;
        }
        // A type name that matches no case leaves this null.
        return result;
    }

}
