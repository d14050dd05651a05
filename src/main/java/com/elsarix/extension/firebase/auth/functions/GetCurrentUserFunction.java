/*
 * Returns the signed-in Firebase user to ActionScript as a JSON string built by
 * FirebaseUtils.userToJSONObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseUtils;
import com.google.firebase.auth.FirebaseUser;

public class GetCurrentUserFunction implements FREFunction
{
    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // The controller is asked for a user only when c.v is true; otherwise the result stays
            // null.
            if ( c.v )
            {
                FirebaseUser user = c.controller().getCurrentUser();
                // With no current user nothing is serialized, so ActionScript gets null, the same
                // as when c.v is false or an exception occurs.
                if (user != null)
                {
                    r = FREObject.newObject(FirebaseUtils.userToJSONObject(user).toString());
                }
            }
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
