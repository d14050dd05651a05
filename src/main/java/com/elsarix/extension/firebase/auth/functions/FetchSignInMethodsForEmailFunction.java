/*
 * Looks up the sign-in methods for one email through the auth controller and hands the
 * controller's result back to ActionScript as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class FetchSignInMethodsForEmailFunction implements FREFunction
{
    public FetchSignInMethodsForEmailFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // With no argument, or a null first argument, this line throws inside the try, so r
            // stays null.
            String email = args[0].getAsString();
            r = FREObject.newObject( c.controller().fetchSignInMethodsForEmail( email ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
