/*
 * Sets a new password for the current user from args[0] through controller().user().updatePassword
 * and wraps that call's result as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class UpdatePasswordFunction implements FREFunction
{

    public UpdatePasswordFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // The password string is forwarded unchanged. A missing or non-string argument throws
            // inside the try, and the function returns null.
            String password = args[0].getAsString();
            r = FREObject.newObject( c.controller().user().updatePassword( password ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
