/*
 * Runs each operation against whichever user FirebaseAuth reports as signed in at the moment of
 * the call. All of them go through one private start method, which fetches that user, starts the
 * task and attaches the TaskEvents listener named after the operation. The caller passes a
 * converter that shapes the complete event's data, and operations whose task yields nothing
 * re-read the current user when the task ends. isAnonymous answers directly, with no task.
 */
package com.elsarix.extension.firebase.auth.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.Logger;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.json.JSONObject;

import java.util.function.Function;

/**
 * Operations on the signed-in user. Each answers false when no user is signed in; an asynchronous
 * one answers true once started and tells its end through its ":complete" or ":error" event.
 */
public class UserController
{

    public static final String  TAG                     = UserController.class.getSimpleName();


    public UserController( IExtensionContext context, FirebaseAuth auth )
    {
        _extContext = context;
        _auth = auth;
    }


    public void        dispose()
    {
        _extContext = null;
    }


    public boolean deleteUser()
    {
        Logger.d( TAG, "deleteUser()" );
        // The complete event carries an empty object, {}.
        return start( "deleteUser", FirebaseUser::delete, result -> new JSONObject() );
    }


    public boolean getIdToken( boolean forceRefresh )
    {
        Logger.d( TAG, "getIdToken( %b )", forceRefresh );
        // With forceRefresh false, a cached token may be returned. The complete event carries
        // {"token": "..."}.
        return start( "getIdToken", user -> user.getIdToken( forceRefresh ), result -> new JSONObject().put( "token", result.getToken() ) );
    }


    public boolean isAnonymous()
    {
        Logger.d( TAG, "isAnonymous()" );
        FirebaseUser user = _auth.getCurrentUser();
        // False both when no one is signed in and when the signed-in user is not anonymous.
        return user != null && user.isAnonymous();
    }


    public boolean linkWithCredential( AuthCredential credential )
    {
        Logger.d( TAG, "linkWithCredential( %s )", credential.getProvider() );
        // The data comes from the task's AuthResult, that is, the user the link ends with.
        return start( "linkWithCredential", user -> user.linkWithCredential( credential ), TaskEvents::resultUser );
    }


    public boolean reauthenticate( AuthCredential credential )
    {
        Logger.d( TAG, "reauthenticate( %s )", credential.getProvider() );
        // The task yields no value, so signedInUser reads the current user when it ends.
        return start( "reauthenticate", user -> user.reauthenticate( credential ), this::signedInUser );
    }


    public boolean reload()
    {
        Logger.d( TAG, "reload()" );
        return start( "reload", FirebaseUser::reload, this::signedInUser );
    }


    public boolean sendEmailVerification()
    {
        Logger.d( TAG, "sendEmailVerification()" );
        return start( "sendEmailVerification", FirebaseUser::sendEmailVerification, this::signedInUser );
    }


    public boolean unlink( String providerId )
    {
        Logger.d( TAG, "unlink( %s )", providerId );
        return start( "unlink", user -> user.unlink( providerId ), TaskEvents::resultUser );
    }


    public boolean updateEmail( String email )
    {
        Logger.d( TAG, "updateEmail( %s )", email );
        return start( "updateEmail", user -> user.updateEmail( email ), this::signedInUser );
    }


    public boolean updatePassword( String password )
    {
        Logger.d( TAG, "updatePassword()" );
        return start( "updatePassword", user -> user.updatePassword( password ), this::signedInUser );
    }


    public boolean updateProfile( UserProfileChangeRequest request )
    {
        Logger.d( TAG, "updateProfile()" );
        return start( "updateProfile", user -> user.updateProfile( request ), this::signedInUser );
    }


    /**
     * Runs the operation on the signed-in user, if any, and dispatches its end as event "name".
     */
    private <T> boolean start( String name, Function<FirebaseUser, Task<T>> operation, TaskEvents.Data<T> data )
    {
        try
        {
            // The user is looked up now; with none, no task starts and no event is sent.
            FirebaseUser user = _auth.getCurrentUser();
            if (user != null)
            {
                operation.apply( user ).addOnCompleteListener( TaskEvents.dispatch( _extContext, name, data ) );
                // True only means the listener was attached; the result comes later as name +
                // ":complete" or ":error".
                return true;
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        // Reached when no user is signed in or when starting threw; the caller gets the same false
        // for both.
        return false;
    }


    /**
     * The task's result is ignored. If the user signed out before the task ended, the data is
     * {"user": null}.
     */
    private JSONObject signedInUser( Object result ) throws Exception
    {
        return TaskEvents.userData( _auth.getCurrentUser() );
    }


    /**
     * Not final because dispose clears it; listeners already attached keep their own reference.
     */
    private IExtensionContext                           _extContext;

    private final FirebaseAuth                          _auth;
}
