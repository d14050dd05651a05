/*
 * Unlinks one sign-in provider from the current user. The provider ID string comes from args[0],
 * and the result of controller().user().unlink is returned as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class UnlinkFunction implements FREFunction
{
    public UnlinkFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // The provider ID is passed on unchecked. A missing or non-string argument throws
            // inside the try, giving null.
            String providerId = args[0].getAsString();
            r = FREObject.newObject( c.controller().user().unlink( providerId ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
