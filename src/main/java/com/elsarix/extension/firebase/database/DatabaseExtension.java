/*
 * Entry point that gives the runtime a database context; initialize and dispose only log.
 */
package com.elsarix.extension.firebase.database;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.firebase.database.utils.Logger;

/**
 * The initializer that the AIR runtime loads for the Database extension.
 */
public class DatabaseExtension implements FREExtension
{
    public static final String TAG = "DatabaseExtension";


    @Override
    public void initialize()
    {
        Logger.d( TAG, "initialize()" );
    }


    @Override
    public FREContext createContext( String contextType )
    {
        Logger.d( TAG, "createContext( %s )", contextType );
        // The context type is only logged; every call returns a new DatabaseContext.
        return new DatabaseContext();
    }


    @Override
    public void dispose()
    {
        Logger.d( TAG, "dispose()" );
    }
}
