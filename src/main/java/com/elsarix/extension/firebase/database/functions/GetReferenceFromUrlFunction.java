/*
 * An extension function that reads a database URL from args[0], asks the context's
 * DatabaseController for a reference identifier, and returns it as a string FREObject.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.utils.Errors;

public class GetReferenceFromUrlFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext _context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext context = (DatabaseContext) _context;

            FREObject aLocation = args[0];
            // A null argument is passed on as null, for which the controller returns "".
            String location = aLocation == null ? null : aLocation.getAsString();

            String identifier = context.controller().getReferenceFromUrl( location );
            result = FREObject.newObject( identifier );
        }
        catch (Exception e)
        {
            // On failure result stays null and null is returned to ActionScript.
            Errors.handleException( _context, e );
        }
        return result;
    }
}
