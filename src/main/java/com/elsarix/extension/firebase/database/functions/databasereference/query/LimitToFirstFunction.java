/*
 * Derives a query limited to its first N children from a stored reference or query, registers it
 * with the controller and returns the new identifier. The caller can then keep building on the
 * query by that identifier.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.google.firebase.database.Query;

public class LimitToFirstFunction implements FREFunction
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
            // The limit is read as an int and passed to limitToFirst as it is.
            int limit = args[1].getAsInt();

            DatabaseReferenceController databaseReference = ctx.controller().getReferenceByIdentifier( id );
            if ( databaseReference != null )
            {
                Query q = databaseReference.getReference().limitToFirst( limit );
                newId = ctx.controller().storeQuery( q );
            }
            else
            {
                QueryController queryController = ctx.controller().getQueryByIdentifier( id );
                if ( queryController != null )
                {
                    Query q = queryController.getQuery().limitToFirst( limit );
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
}
