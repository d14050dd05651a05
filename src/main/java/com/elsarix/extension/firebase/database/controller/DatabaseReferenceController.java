/*
 * Adds writes to the query handling it inherits. updateChildren writes now, while the
 * onDisconnect_ methods queue writes on the server to run when this client disconnects, or cancel
 * them. Each method works on the DatabaseReference given to the constructor and answers true once
 * the call has been handed to Firebase without throwing. Only onDisconnect_setValue reports back,
 * through an event.
 */
package com.elsarix.extension.firebase.database.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.Logger;
import com.google.firebase.database.DatabaseReference;

import org.json.JSONObject;

import java.util.Map;

/**
 * A reference is a query over its own location, that can also be written to.
 */
public class DatabaseReferenceController
        extends QueryController
{

    public static final String  TAG                     = DatabaseReferenceController.class.getSimpleName();


    public DatabaseReferenceController( String identifier, IExtensionContext context, DatabaseReference reference )
    {
        super( identifier, context, reference );
    }


    public DatabaseReference getReference()
    {
        // The constructor passes a DatabaseReference to the superclass as its query, and this cast
        // relies on that.
        return (DatabaseReference) getQuery();
    }


    public boolean updateChildren( Map<String, Object> childUpdates )
    {
        Logger.d( TAG, "updateChildren( %s, %s )", _identifier, childUpdates );
        try
        {
            // No completion listener is attached, so true means the update was handed to the
            // client, not that the server accepted it. Keys may be paths: "a/b" updates only that
            // child.
            getReference().updateChildren( childUpdates );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    ///////////////////////////////////////////////////////////
    //  ON DISCONNECT
    ///////////////////////////////////////////////////////////

    /**
     * Once the write is queued, "onDisconnect_setValue:complete" tells the onComplete identifier,
     * when one is given.
     */
    public boolean onDisconnect_setValue( Object value, final String onComplete )
    {
        Logger.d( TAG, "onDisconnect_setValue( %s, %s )", _identifier, onComplete );
        try
        {
            // An error from the server is only logged, with no event sent to ActionScript.
            getReference().onDisconnect().setValue( value, ( error, ref ) -> {
                try
                {
                    if (error != null)
                    {
                        Logger.d( TAG, "onDisconnect_setValue( %s ): %s", _identifier, error.getMessage() );
                    }
                    else if (onComplete != null)
                    {
                        // The event data echoes the caller's identifier, e.g. {"onComplete":
                        // "cb1"}, so ActionScript can match it to its request.
                        dispatchEvent( "onDisconnect_setValue:complete", new JSONObject().put( "onComplete", onComplete ) );
                    }
                }
                catch (Exception e)
                {
                    Errors.handleException( e );
                }
            } );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean onDisconnect_removeValue()
    {
        Logger.d( TAG, "onDisconnect_removeValue( %s )", _identifier );
        try
        {
            // No listener is attached: true only means the removal was queued with the client.
            getReference().onDisconnect().removeValue();
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean onDisconnect_updateChildren( Map<String, Object> childUpdates )
    {
        Logger.d( TAG, "onDisconnect_updateChildren( %s, %s )", _identifier, childUpdates );
        try
        {
            getReference().onDisconnect().updateChildren( childUpdates );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean onDisconnect_cancel()
    {
        Logger.d( TAG, "onDisconnect_cancel( %s )", _identifier );
        try
        {
            // Cancels the disconnect writes queued on this location and its children, including
            // those from onDisconnect_setValue.
            getReference().onDisconnect().cancel();
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }
}
