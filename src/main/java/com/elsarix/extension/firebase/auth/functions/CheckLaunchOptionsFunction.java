/*
 * Asks the auth controller of the calling AuthContext to check launch options. Any exception,
 * including a failed cast of the context, is passed to Errors.handleException without the context.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class CheckLaunchOptionsFunction implements FREFunction
{
    public CheckLaunchOptionsFunction()
    {
    }

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        try
        {
            ((AuthContext)context).controller().checkLaunchOptions();
        }
        catch( Exception e )
        {
            Errors.handleException( e );
        }
        // Always null, so the ActionScript caller gets no value whether or not the check
        // succeeded.
        return null;
    }

}
