/*
 * Reports whether the auth controller sees a signed-in user by wrapping controller().isSignedIn()
 * as an FREObject; args are ignored.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class IsSignedInFunction implements FREFunction
{
    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            r = FREObject.newObject( c.controller().isSignedIn() );
        }
        catch( Exception e )
        {
            // After an error the caller receives null rather than false, so null here is not a
            // boolean answer.
            Errors.handleException( context, e );
        }
        return r;
    }

}
