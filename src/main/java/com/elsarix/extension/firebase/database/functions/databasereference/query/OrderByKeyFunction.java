/*
 * Native function that derives a key-ordered query from a stored database reference or stored
 * query, found by the identifier in the first argument. The derived query is stored through the
 * controller and its new identifier returned, so it can feed later query functions such as
 * limitToLast or equalTo.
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

public class OrderByKeyFunction implements FREFunction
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

            // The query store is consulted only when this lookup returns null, so an identifier
            // present in both resolves to the reference.
            DatabaseReferenceController databaseReference = c.controller().getReferenceByIdentifier( reference );
            if (databaseReference != null)
            {
                Query q = databaseReference.getReference().orderByKey();
                queryId = c.controller().storeQuery( q );
            } else {
                // attempt as a query reference
                QueryController queryController = c.controller().getQueryByIdentifier( reference );
                if ( queryController != null ) {
                    Query q = queryController.getQuery().orderByKey();
                    queryId = c.controller().storeQuery( q );
                }
            }

            // An identifier found in neither store returns an empty string rather than null; null
            // is returned only on an exception.
            result = FREObject.newObject( queryId );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }

}
