/*
 * Reports whether the current user is anonymous by wrapping controller().user().isAnonymous() as
 * an FREObject; no arguments are read.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class IsAnonymousFunction implements FREFunction
{
    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            r = FREObject.newObject( c.controller().user().isAnonymous() );
        }
        catch( Exception e )
        {
            // Errors give the ActionScript caller null, not false.
            Errors.handleException( context, e );
        }
        return r;
    }

}
