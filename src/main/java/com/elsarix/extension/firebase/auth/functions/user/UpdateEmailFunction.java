/*
 * Changes the current user's email to the string in args[0] through
 * controller().user().updateEmail and returns that call's result to ActionScript.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class UpdateEmailFunction implements FREFunction
{
    public UpdateEmailFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // No format check is made on the email here, so whatever string arrives is forwarded.
            // A missing argument makes the call return null.
            String email = args[0].getAsString();
            r = FREObject.newObject( c.controller().user().updateEmail( email ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
