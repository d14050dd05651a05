/*
 * Deletes the current user through the controller's user() helper and wraps the result as an
 * FREObject for ActionScript; args are ignored.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class DeleteUserFunction implements FREFunction
{
    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            r = FREObject.newObject( c.controller().user().deleteUser() );
        }
        catch( Exception e )
        {
            // On any exception, including one from user() or deleteUser, the function returns
            // null.
            Errors.handleException( context, e );
        }
        return r;
    }

}
