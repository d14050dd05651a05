/*
 * Converts the first argument to an AuthCredential with FirebaseAuthFREUtils and links it to the
 * current user through controller().user(). The result of that call is returned as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.AuthCredential;

public class LinkWithCredentialFunction implements FREFunction
{

    public LinkWithCredentialFunction()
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
            // A null credential returns false without touching the user.
            // SignInWithCredentialFunction and ReauthenticateFunction use the same guard.
            r = FREObject.newObject( (credential != null) ? c.controller().user().linkWithCredential( credential ) : false );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
