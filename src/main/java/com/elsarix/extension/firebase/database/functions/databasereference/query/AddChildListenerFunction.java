/*
 * Attaches a child event listener to whatever the identifier in the first argument names, and
 * returns the Boolean the controller reports. Stored references are tried before stored queries,
 * so a reference wins when both could match.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class AddChildListenerFunction implements FREFunction
{


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            boolean success = false;

            String id = args[0].getAsString();

            DatabaseReferenceController databaseReference = ctx.controller().getReferenceByIdentifier( id );
            if ( databaseReference != null )
            {
                success = databaseReference.addChildEventListener();
            }
            else
            {
                QueryController queryController = ctx.controller().getQueryByIdentifier( id );
                if ( queryController != null )
                {
                    success = queryController.addChildEventListener();
                }
            }

            result = FREObject.newObject( success );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return result;
    }
}
