/*
 * Reauthenticates the current user with an AuthCredential built from the first ActionScript
 * argument by FirebaseAuthFREUtils. The result of controller().user().reauthenticate is returned
 * as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.AuthCredential;

public class ReauthenticateFunction implements FREFunction
{

    public ReauthenticateFunction()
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
            // When no credential can be built, the call returns false and never reaches
            // reauthenticate; a thrown exception returns null instead.
            r = FREObject.newObject( (credential != null) ? c.controller().user().reauthenticate( credential ) : false );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
