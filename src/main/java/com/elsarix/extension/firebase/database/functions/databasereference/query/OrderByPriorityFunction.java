/*
 * Native function that derives a priority-ordered query from either a stored database reference or
 * a stored query, and returns the identifier under which the controller stores the new query. The
 * first argument is the identifier to resolve, and references are checked before queries.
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

public class OrderByPriorityFunction implements FREFunction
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

            DatabaseReferenceController databaseReference = c.controller().getReferenceByIdentifier( reference );
            if (databaseReference != null)
            {
                // Firebase Query objects are immutable, so orderByPriority returns a new query and
                // the reference itself stays usable without ordering.
                Query q = databaseReference.getReference().orderByPriority();
                queryId = c.controller().storeQuery( q );
            } else {
                // attempt as a query reference
                QueryController queryController = c.controller().getQueryByIdentifier( reference );
                if ( queryController != null ) {
                    Query q = queryController.getQuery().orderByPriority();
                    queryId = c.controller().storeQuery( q );
                }
            }

            // An empty identifier means nothing matched; a thrown exception gives null instead.
            result = FREObject.newObject( queryId );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }

}
