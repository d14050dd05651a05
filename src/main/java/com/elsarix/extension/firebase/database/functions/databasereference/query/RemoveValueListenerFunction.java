/*
 * Native function that removes the value event listener registered on a stored database reference
 * or stored query, chosen by the identifier in the first argument. It mirrors the listener-adding
 * function: references are looked up first, then queries. The controller's Boolean outcome is
 * returned, and it defaults to false when nothing matches.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class RemoveValueListenerFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext c = (DatabaseContext) context;

            Boolean ok          = false;
            String  reference   = args[0].getAsString();

            DatabaseReferenceController databaseReference = c.controller().getReferenceByIdentifier( reference );
            if (databaseReference != null) {
                ok = databaseReference.removeValueEventListener();
            } else {
                // attempt as a query reference
                QueryController queryController = c.controller().getQueryByIdentifier( reference );
                if ( queryController != null ) {
                    ok = queryController.removeValueEventListener();
                }
            }

            // Null is returned instead if anything above throws.
            result = FREObject.newObject( ok );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
