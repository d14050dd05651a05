/*
 * Fetches the current user's ID token through controller().user().getIdToken and returns that
 * result to ActionScript as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class GetIdTokenFunction implements FREFunction
{
    public GetIdTokenFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // args[0] is read as a boolean and passed through as forceRefresh. A missing or
            // non-boolean argument throws here, so r stays null.
            boolean forceRefresh = args[0].getAsBool();
            r = FREObject.newObject( c.controller().user().getIdToken( forceRefresh ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
