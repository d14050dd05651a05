package com.elsarix.extension.firebase.database.utils;

import com.adobe.fre.FREContext;

public class Errors
{
    public static final String TAG = "Errors";


    public static void handleException( Throwable e )
    {
        Logger.d( TAG, "%s", e );
    }


    /**
     * Logs the exception and tells ActionScript with an "error" event carrying its message.
     */
    public static void handleException( FREContext context, Throwable e )
    {
        handleException( e );
        if (context != null)
        {
            context.dispatchStatusEventAsync( "error", String.valueOf( e.getMessage() ) );
        }
    }
}
