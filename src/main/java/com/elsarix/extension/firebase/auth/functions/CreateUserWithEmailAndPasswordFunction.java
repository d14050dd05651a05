/*
 * Creates an account from an email and password passed from ActionScript by delegating to the auth
 * controller, then wraps the controller's result as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class CreateUserWithEmailAndPasswordFunction implements FREFunction
{
    public CreateUserWithEmailAndPasswordFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;
            // args[0] is the email and args[1] the password. A shorter args array throws inside
            // the try, so the call returns null after Errors.handleException receives the context
            // and exception.
            String email = args[0].getAsString();
            String password = args[1].getAsString();

            r = FREObject.newObject( c.controller().createUserWithEmailAndPassword( email, password ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
