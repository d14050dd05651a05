/*
 * Derives a query ordered by the value at a child path from a stored reference or query. The new
 * query is stored through the controller and its identifier is returned as a string.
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

public class OrderByChildFunction implements FREFunction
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
            // The child path in the second argument is handed to orderByChild unchanged.
            String childPath = args[1].getAsString();

            DatabaseReferenceController databaseReference = ctx.controller().getReferenceByIdentifier( id );
            if ( databaseReference != null )
            {
                Query q = databaseReference.getReference().orderByChild( childPath );
                newId = ctx.controller().storeQuery( q );
            }
            else
            {
                QueryController queryController = ctx.controller().getQueryByIdentifier( id );
                if ( queryController != null )
                {
                    Query q = queryController.getQuery().orderByChild( childPath );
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
