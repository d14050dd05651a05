/*
 * Builds an OAuthProvider from the first ActionScript argument with FirebaseAuthFREUtils and
 * starts a provider sign-in through the auth controller. The controller's result is returned as an
 * FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.OAuthProvider;

public class StartSignInWithProviderFunction implements FREFunction
{
    public StartSignInWithProviderFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // Unlike the credential functions, no null check is made on the provider here; it is
            // handed to startSignInWithProvider as is.
            OAuthProvider provider = FirebaseAuthFREUtils.oAuthProviderFromFREObject( args[0] );
            r = FREObject.newObject( c.controller().startSignInWithProvider( provider ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
