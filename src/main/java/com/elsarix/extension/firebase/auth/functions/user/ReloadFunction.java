/*
 * Reloads the current user's data through controller().user().reload() and wraps that call's
 * result as an FREObject; arguments are ignored.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class ReloadFunction implements FREFunction
{
    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            r = FREObject.newObject( c.controller().user().reload() );
        }
        catch( Exception e )
        {
            // Any failure goes to Errors.handleException with the context, and the caller gets
            // null.
            Errors.handleException( context, e );
        }
        return r;
    }

}
