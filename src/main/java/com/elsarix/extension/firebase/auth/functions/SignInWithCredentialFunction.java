/*
 * Turns the first ActionScript argument into a Firebase AuthCredential with FirebaseAuthFREUtils
 * and signs in with it through the auth controller. The controller's result is returned as an
 * FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.AuthCredential;

public class SignInWithCredentialFunction implements FREFunction
{

    public SignInWithCredentialFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            AuthCredential credential = FirebaseAuthFREUtils.authCredentialFromFREObject( args[0] );
            // If no credential could be built (null), this returns false without calling the
            // controller, while any thrown exception yields null instead.
            r = FREObject.newObject( (credential != null) ? c.controller().signInWithCredential( credential ) : false );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
