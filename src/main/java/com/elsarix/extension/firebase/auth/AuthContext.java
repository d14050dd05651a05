/*
 * Bridges the AIR runtime and the auth controller. getFunctions gives the runtime a table from
 * ActionScript names to function objects, and those functions reach Firebase through controller(),
 * which makes one AuthController per context on first use. The controller sends results back
 * through dispatchEvent, which forwards them as the runtime's asynchronous status events, so
 * ActionScript receives them after the call rather than during it. dispose releases the
 * controller, and a later controller() call builds a new one.
 */
package com.elsarix.extension.firebase.auth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.controller.AuthController;
import com.elsarix.extension.firebase.auth.functions.CheckLaunchOptionsFunction;
import com.elsarix.extension.firebase.auth.functions.CreateUserWithEmailAndPasswordFunction;
import com.elsarix.extension.firebase.auth.functions.FetchSignInMethodsForEmailFunction;
import com.elsarix.extension.firebase.auth.functions.GetCurrentUserFunction;
import com.elsarix.extension.firebase.auth.functions.IsSignInWithEmailLinkFunction;
import com.elsarix.extension.firebase.auth.functions.IsSignedInFunction;
import com.elsarix.extension.firebase.auth.functions.SignInWithCredentialFunction;
import com.elsarix.extension.firebase.auth.functions.StartSignInWithProviderFunction;
import com.elsarix.extension.firebase.auth.functions.user.DeleteUserFunction;
import com.elsarix.extension.firebase.auth.functions.user.GetIdTokenFunction;
import com.elsarix.extension.firebase.auth.functions.user.IsAnonymousFunction;
import com.elsarix.extension.firebase.auth.functions.user.LinkWithCredentialFunction;
import com.elsarix.extension.firebase.auth.functions.user.ReauthenticateFunction;
import com.elsarix.extension.firebase.auth.functions.user.ReloadFunction;
import com.elsarix.extension.firebase.auth.functions.user.SendEmailVerificationFunction;
import com.elsarix.extension.firebase.auth.functions.user.UnlinkFunction;
import com.elsarix.extension.firebase.auth.functions.user.UpdateEmailFunction;
import com.elsarix.extension.firebase.auth.functions.user.UpdatePasswordFunction;
import com.elsarix.extension.firebase.auth.functions.user.UpdateProfileFunction;
import com.elsarix.extension.firebase.auth.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class AuthContext extends FREContext implements IExtensionContext
{
    public static final String TAG = "AuthContext";

    /**
     * Set by the extension's application key check, which this code does not hold: nothing sets it,
     * so getCurrentUser answers null.
     */
    public boolean v;


    /**
     * Because creation is lazy, FirebaseAuth.getInstance runs only when a function first needs the
     * controller, not when the context is made.
     */
    public AuthController controller()
    {
        if (_controller == null)
        {
            _controller = new AuthController( this );
        }
        return _controller;
    }


    @Override
    public void dispatchEvent( String code, String data )
    {
        // Queues the event for ActionScript instead of delivering it inside the call; code is the
        // event name, such as "reload:complete", and data is its JSON text.
        dispatchStatusEventAsync( code, data );
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Logger.d( TAG, "getFunctions()" );
        // Each call builds a new map with new function instances. An ActionScript name works only
        // if it has an entry here.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put( "createUserWithEmailAndPassword", new CreateUserWithEmailAndPasswordFunction() );
        functionMap.put( "fetchSignInMethodsForEmail", new FetchSignInMethodsForEmailFunction() );
        functionMap.put( "signInWithCredential", new SignInWithCredentialFunction() );
        functionMap.put( "startSignInWithProvider", new StartSignInWithProviderFunction() );
        functionMap.put( "isSignedIn", new IsSignedInFunction() );
        functionMap.put( "getCurrentUser", new GetCurrentUserFunction() );
        functionMap.put( "isSignInWithEmailLink", new IsSignInWithEmailLinkFunction() );
        functionMap.put( "checkLaunchOptions", new CheckLaunchOptionsFunction() );

        functionMap.put( "updateProfile", new UpdateProfileFunction() );
        functionMap.put( "updateEmail", new UpdateEmailFunction() );
        functionMap.put( "updatePassword", new UpdatePasswordFunction() );
        functionMap.put( "linkWithCredential", new LinkWithCredentialFunction() );
        functionMap.put( "unlink", new UnlinkFunction() );
        functionMap.put( "reauthenticate", new ReauthenticateFunction() );
        functionMap.put( "getIdToken", new GetIdTokenFunction() );
        functionMap.put( "reload", new ReloadFunction() );
        functionMap.put( "sendEmailVerification", new SendEmailVerificationFunction() );
        functionMap.put( "isAnonymous", new IsAnonymousFunction() );
        functionMap.put( "deleteUser", new DeleteUserFunction() );

        return functionMap;
    }


    @Override
    public void dispose()
    {
        Logger.d( TAG, "dispose()" );
        // The null check keeps dispose harmless when no function ever asked for the controller, or
        // when it is called twice. Clearing the field lets controller() build a new one
        // afterwards.
        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }
    }


    private AuthController _controller;
}
