/*
 * Native function that attaches a value event listener to whatever the identifier in the first
 * argument names. It first tries the stored database references and, only if none matches, the
 * stored queries, so a reference wins when both share an identifier. The returned Boolean is false
 * when neither lookup matches.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class AddValueListenerFunction implements FREFunction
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
                // The controller does the attaching and reports success itself.
                ok = databaseReference.addValueEventListener();
            } else {
                // attempt as a query reference
                QueryController queryController = c.controller().getQueryByIdentifier( reference );
                if ( queryController != null ) {
                    ok = queryController.addValueEventListener();
                }
            }

            // If an exception is thrown before this line, null is returned instead.
            result = FREObject.newObject( ok );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
