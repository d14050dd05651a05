/*
 * Native function that derives a limitToLast query, which keeps only the last N results, from a
 * stored database reference or stored query named by the first argument. The new query is
 * registered with the controller and its identifier returned. The source query stays unchanged, so
 * calls can be chained by passing the returned identifier back in.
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

public class LimitToLastFunction implements FREFunction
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
            // Passed straight to limitToLast with no range check here; the Firebase Query API
            // throws for a limit that is not positive, and that exception lands in the catch
            // below, which returns null.
            int     limit       = args[1].getAsInt();

            // References are tried before stored queries.
            DatabaseReferenceController databaseReference = c.controller().getReferenceByIdentifier( reference );
            if (databaseReference != null)
            {
                Query q = databaseReference.getReference().limitToLast( limit );
                queryId = c.controller().storeQuery( q );
            } else {
                // attempt as a query reference
                QueryController queryController = c.controller().getQueryByIdentifier( reference );
                if ( queryController != null ) {
                    Query q = queryController.getQuery().limitToLast( limit );
                    queryId = c.controller().storeQuery( q );
                }
            }

            // Empty string when the identifier matched neither store.
            result = FREObject.newObject( queryId );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }

}
