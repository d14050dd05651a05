/*
 * Builds an endAt-bounded query from a stored reference or query, stores it and returns the new
 * query's identifier. The bound arrives as an object whose type string does two jobs: it chooses
 * the conversion done by ObjectTypeUtils.getObjectByType and the endAt overload the private helper
 * calls. An optional third argument supplies the key. An unknown source identifier returns an
 * empty string, and an exception returns null.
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

public class EndAtFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            String newId = "";

            String id = args[0].getAsString();
            String type = args[1].getProperty( "type" ).getAsString();
            Object v = ObjectTypeUtils.getObjectByType( args[1].getProperty( "value" ), type, null, null );
            // When the third argument is missing, the single-argument endAt overloads are used;
            // otherwise its string is passed as the key.
            String endStr = args[2] == null ? null : args[2].getAsString();

            DatabaseReferenceController databaseReference = ctx.controller().getReferenceByIdentifier( id );
            if ( databaseReference != null )
            {
                // For example, type "Number" with value 10 and no key on a reference yields
                // reference.endAt(10.0), which is stored and its new identifier returned.
                Query q = endAt( v, type, endStr, databaseReference.getReference() );
                newId = ctx.controller().storeQuery( q );
            }
            else
            {
                QueryController queryController = ctx.controller().getQueryByIdentifier( id );
                if ( queryController != null )
                {
                    Query q = endAt( v, type, endStr, queryController.getQuery() );
                    newId = ctx.controller().storeQuery( q );
                }
            }

            result = FREObject.newObject( newId );
        }
        catch ( Exception e )
        {
            Errors.handleException( context, e );
        }
        return result;
    }

    /**
     * Chooses the overload by type name: "String" and "Boolean" cast v directly, while "Number",
     * "int" and "uint" all use the double overload, and any other name returns null. Casting an
     * Object to boolean or double unboxes it, so at runtime v must be a Boolean or a Double
     * respectively.
     */
    private Query endAt( Object v, String type, String endStr, Query query )
    {
        Query q;
        if ( type.equals( "String" ) )
        {
            if (endStr == null)
            {
                q = query.endAt( (String) v );
            }
            else
            {
                q = query.endAt( (String) v, endStr );
            }
        }
        else if ( type.equals( "Boolean" ) )
        {
            if (endStr == null)
            {
                q = query.endAt( (boolean) v );
            }
            else
            {
                q = query.endAt( (boolean) v, endStr );
            }
        }
        else if ( "Number".equals( type ) || "int".equals(type) || "uint".equals(type) )
        {
            if (endStr == null)
            {
                q = query.endAt( (double) v );
            }
            else
            {
                q = query.endAt( (double) v, endStr );
            }
        }
        else
        {
            q = null;
        }
        return q;
    }


}
