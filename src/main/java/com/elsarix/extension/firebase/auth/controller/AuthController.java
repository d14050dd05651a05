/*
 * Wraps the shared FirebaseAuth instance for the auth context. Each asynchronous method starts a
 * Firebase task and attaches a listener from TaskEvents.dispatch, which later sends the
 * ":complete" or ":error" event through the stored context. isSignedIn, getCurrentUser and
 * isSignInWithEmailLink answer at once instead. Operations on the signed-in user live in the
 * UserController made here over the same FirebaseAuth and reached through user(). In the methods
 * with a try block, an exception thrown while starting is only logged: the method answers false
 * and sends no event.
 */
package com.elsarix.extension.firebase.auth.controller;

import android.net.Uri;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.Logger;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Signs users in and out. An asynchronous operation answers true once it has started and tells
 * its end through the "<name>:complete" or "<name>:error" event.
 */
public class AuthController
{

    public static final String  TAG                     = AuthController.class.getSimpleName();


    /**
     * Both controllers share this FirebaseAuth, so they see the same current user.
     */
    public AuthController( IExtensionContext context )
    {
        _extContext = context;
        _auth = FirebaseAuth.getInstance();
        _user = new UserController( context, _auth );
    }


    public UserController user()
    {
        return _user;
    }


    public void        dispose()
    {
        _user.dispose();
        // Listeners registered before this keep the context they were given, because
        // TaskEvents.dispatch takes it as an argument at registration.
        _extContext = null;
    }


    ///////////////////////////////////////////////////////////
    //  API
    ///////////////////////////////////////////////////////////

    public boolean createUserWithEmailAndPassword( String email, String password )
    {
        Logger.d( TAG, "createUserWithEmailAndPassword( %s )", email );
        try
        {
            // True only means the task started. The outcome arrives as
            // createUserWithEmailAndPassword:complete with {"user": {...}}, or as :error with
            // {"message": ...}.
            _auth.createUserWithEmailAndPassword( email, password )
                    .addOnCompleteListener( TaskEvents.dispatch( _extContext, "createUserWithEmailAndPassword", TaskEvents::resultUser ) );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean fetchSignInMethodsForEmail( String email )
    {
        Logger.d( TAG, "fetchSignInMethodsForEmail( %s )", email );
        try
        {
            // The complete event carries the sign-in methods as {"methods": [...]}, e.g.
            // {"methods": ["password"]} for an account with an email password.
            _auth.fetchSignInMethodsForEmail( email )
                    .addOnCompleteListener( TaskEvents.dispatch( _extContext, "fetchSignInMethodsForEmail",
                            result -> new JSONObject().put( "methods", new JSONArray( result.getSignInMethods() ) ) ) );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean signInWithCredential( AuthCredential credential )
    {
        Logger.d( TAG, "signInWithCredential( %s )", credential.getProvider() );
        try
        {
            _auth.signInWithCredential( credential )
                    .addOnCompleteListener( TaskEvents.dispatch( _extContext, "signInWithCredential", TaskEvents::resultUser ) );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean startSignInWithProvider( OAuthProvider provider )
    {
        Logger.d( TAG, "startSignInWithProvider()" );
        try
        {
            // The provider's sign-in flow starts from the context's Activity, so the context must
            // have one.
            _auth.startActivityForSignInWithProvider( _extContext.getActivity(), provider )
                    .addOnCompleteListener( TaskEvents.dispatch( _extContext, "startSignInWithProvider", TaskEvents::resultUser ) );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean isSignedIn()
    {
        Logger.d( TAG, "isSignedIn()" );
        // Answers at once from the current user; no event follows.
        return _auth.getCurrentUser() != null;
    }


    public FirebaseUser getCurrentUser()
    {
        Logger.d( TAG, "getCurrentUser()" );
        return _auth.getCurrentUser();
    }


    public boolean isSignInWithEmailLink( String link )
    {
        Logger.d( TAG, "isSignInWithEmailLink( %s )", link );
        try
        {
            return _auth.isSignInWithEmailLink( link );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    /**
     * When the Activity was launched with an email sign-in link, hands it to ActionScript.
     */
    public void        checkLaunchOptions()
    {
        Logger.d( TAG, "checkLaunchOptions()" );
        try
        {
            // A plain launch has no data URI and dispatches nothing. Only a URI that Firebase
            // accepts as an email sign-in link sends {"link": "..."}; any other URI also sends
            // nothing, not even an error.
            Uri data = _extContext.getActivity().getIntent().getData();
            if (data != null && _auth.isSignInWithEmailLink( data.toString() ))
            {
                _extContext.dispatchEvent( "checkLaunchOptions:complete", new JSONObject().put( "link", data.toString() ).toString() );
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
    }


    /**
     * Not final because dispose clears it.
     */
    private IExtensionContext                           _extContext;

    private final FirebaseAuth                          _auth;
    private final UserController                        _user;
}
