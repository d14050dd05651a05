/*
 * Native function that detaches the child event listener from a stored database reference or, if
 * no reference has that identifier, from a stored query. The controller does the removal and
 * reports success, which is returned as a Boolean. False means neither store had the identifier or
 * the controller reported failure.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class RemoveChildListenerFunction implements FREFunction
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
                ok = databaseReference.removeChildEventListener();
            } else {
                // attempt as a query reference
                QueryController queryController = c.controller().getQueryByIdentifier( reference );
                if ( queryController != null ) {
                    ok = queryController.removeChildEventListener();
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
