/*
 * Derives a query ordered by the children's own values from a stored reference or query, stores it
 * with the controller and returns the new identifier. Only the identifier argument is read.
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

public class OrderByValueFunction implements FREFunction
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

            // The identifier is checked against references first, and against queries only when no
            // reference matches.
            DatabaseReferenceController databaseReference = ctx.controller().getReferenceByIdentifier( id );
            if ( databaseReference != null )
            {
                Query q = databaseReference.getReference().orderByValue();
                newId = ctx.controller().storeQuery( q );
            }
            else
            {
                QueryController queryController = ctx.controller().getQueryByIdentifier( id );
                if ( queryController != null )
                {
                    Query q = queryController.getQuery().orderByValue();
                    newId = ctx.controller().storeQuery( q );
                }
            }

            // An empty string here means neither a reference nor a query had this identifier.
            result = FREObject.newObject( newId );
        }
        catch ( Exception e )
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
