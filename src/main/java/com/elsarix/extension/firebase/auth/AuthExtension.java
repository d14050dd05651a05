/*
 * Entry point that gives the runtime an auth context; initialize and dispose only log.
 */
package com.elsarix.extension.firebase.auth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.firebase.auth.util.Logger;

/**
 * The initializer that the AIR runtime loads for the Auth extension.
 */
public class AuthExtension implements FREExtension
{
    public static final String TAG = "AuthExtension";


    @Override
    public void initialize()
    {
        Logger.d( TAG, "initialize()" );
    }


    @Override
    public FREContext createContext( String contextType )
    {
        Logger.d( TAG, "createContext( %s )", contextType );
        // The context type is only logged, and each call returns a new, separate AuthContext.
        return new AuthContext();
    }


    @Override
    public void dispose()
    {
        Logger.d( TAG, "dispose()" );
    }
}
