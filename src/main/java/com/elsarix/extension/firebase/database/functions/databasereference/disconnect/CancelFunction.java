/*
 * Native function that cancels the pending on-disconnect operations of a stored database
 * reference, found by the string identifier in the first argument, and returns the outcome to the
 * caller as a Boolean FREObject.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class CancelFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext c = (DatabaseContext) context;

            String ref = args[0].getAsString();
            DatabaseReferenceController databaseReference = c.controller().getReferenceByIdentifier( ref );
            // An unknown identifier gives false instead of an error; otherwise the controller's
            // own Boolean result is passed through.
            result = FREObject.newObject( (databaseReference != null) ? databaseReference.onDisconnect_cancel() : false );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        // Stays null when any step above throws.
        return result;
    }

}
