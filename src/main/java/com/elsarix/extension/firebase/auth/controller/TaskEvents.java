package com.elsarix.extension.firebase.auth.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONObject;

/**
 * Turns the end of an asynchronous operation into the "<name>:complete" event, with the data that
 * the operation gives, or the "<name>:error" event with the failure's message.
 */
final class TaskEvents
{
    interface Data<T>
    {
        JSONObject from( T result ) throws Exception;
    }


    static <T> OnCompleteListener<T> dispatch( final IExtensionContext context, final String name, final Data<T> data )
    {
        return task -> {
            try
            {
                if (task.isSuccessful())
                {
                    context.dispatchEvent( name + ":complete", data.from( task.getResult() ).toString() );
                }
                else
                {
                    context.dispatchEvent( name + ":error", new JSONObject().put( "message", task.getException().getMessage() ).toString() );
                }
            }
            catch (Exception e)
            {
                Errors.handleException( e );
            }
        };
    }


    static JSONObject userData( FirebaseUser user ) throws Exception
    {
        return new JSONObject().put( "user", user == null ? JSONObject.NULL : FirebaseUtils.userToJSONObject( user ) );
    }


    /**
     * The user that a sign-in, a link or an unlink ends with.
     */
    static JSONObject resultUser( AuthResult result ) throws Exception
    {
        return userData( result.getUser() );
    }
}
