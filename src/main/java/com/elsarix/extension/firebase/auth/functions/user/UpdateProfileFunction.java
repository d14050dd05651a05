/*
 * Reads displayName and photoUrl from one ActionScript object and puts each one that is present
 * into a UserProfileChangeRequest. The built request goes to controller().user().updateProfile,
 * whose result is returned as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.Logger;
import com.google.firebase.auth.UserProfileChangeRequest;

public class UpdateProfileFunction implements FREFunction
{
    /**
     * Log tag passed to Logger.d for this function's debug lines.
     */
    static public final String TAG = "UpdateProfileFunction";

    @Override
    public FREObject call ( FREContext context, FREObject[] args )
    {
        FREObject r = null;
        try
        {
            AuthContext c = (AuthContext) context;

            UserProfileChangeRequest.Builder builder = new UserProfileChangeRequest.Builder();
            // Each property is fetched twice, once for the null test and once for the value. A
            // property that comes back null is left unset on the builder.
            if ( args[0].getProperty( "displayName" ) != null )
            {
                String displayName = args[0].getProperty( "displayName" ).getAsString();
                Logger.d( TAG, "builder.setDisplayName( %s )", displayName );
                builder.setDisplayName( displayName );
            }
            if ( args[0].getProperty( "photoUrl" ) != null )
            {
                String photoUrl = args[0].getProperty( "photoUrl" ).getAsString();
                Logger.d( TAG, "builder.setPhotoUri( %s )", photoUrl );
                // Uri.parse does not check the string's format, so a malformed photoUrl still
                // reaches the request.
                builder.setPhotoUri( Uri.parse( photoUrl ) );
            }

            // With neither property present, the built request sets nothing but is still sent.
            r = FREObject.newObject( c.controller().user().updateProfile( builder.build() ) );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }
        return r;
    }

}
