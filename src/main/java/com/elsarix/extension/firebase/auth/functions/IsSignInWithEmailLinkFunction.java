/*
 * Checks a link string from ActionScript with the auth controller's isSignInWithEmailLink and
 * returns its answer wrapped as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class IsSignInWithEmailLinkFunction implements FREFunction
{
    public IsSignInWithEmailLinkFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // Only args[0] is read, so extra arguments are ignored. A missing argument throws
            // inside the try and leaves the result null.
            String link = args[0].getAsString();
            r = FREObject.newObject( c.controller().isSignInWithEmailLink( link ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
