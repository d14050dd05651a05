/*
 * Native function that asks a stored database reference, found by the identifier in the first
 * argument, to remove its value when the client disconnects, and returns the controller's Boolean
 * result as an FREObject.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class RemoveValueFunction implements FREFunction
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
            // A null lookup gives false, while an exception anywhere in the try leaves the
            // returned object null.
            result = FREObject.newObject( (databaseReference != null) ? databaseReference.onDisconnect_removeValue() : false );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
