/*
 * Converts FREObjects passed in from ActionScript into Firebase Auth SDK objects: email
 * action-code settings, sign-in credentials for the fixed set of providers, and OAuth providers.
 * Each static method reads named properties off the FREObject. It treats a property whose
 * getProperty result is null as absent and feeds the values to the matching Firebase builder or
 * factory. The methods share no state and may be called in any order.
 */
package com.elsarix.extension.firebase.auth.util;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.GithubAuthProvider;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseAuthFREUtils
{

    /**
     * Returns null when settings is null; otherwise only the properties that are present are
     * applied to the builder, so an empty object builds settings with SDK defaults.
     */
    static public ActionCodeSettings actionCodeSettingsFromFREObject( FREObject settings ) throws Exception
    {
        ActionCodeSettings actionCodeSettings = null;

        if (settings != null)
        {
            ActionCodeSettings.Builder builder = ActionCodeSettings.newBuilder();

            if (settings.getProperty( "url" ) != null)
                builder.setUrl( settings.getProperty( "url" ).getAsString() );

            if (settings.getProperty( "handleCodeInApp" ) != null)
                builder.setHandleCodeInApp( settings.getProperty( "handleCodeInApp" ).getAsBool() );

            if (settings.getProperty( "iosBundleId" ) != null)
                builder.setIOSBundleId( settings.getProperty( "iosBundleId" ).getAsString() );

            // Whenever androidPackageName is present, androidInstallIfNotAvailable is also read as
            // a bool, while a missing androidMinimumVersion is passed on as null.
            if (settings.getProperty( "androidPackageName" ) != null)
                builder.setAndroidPackageName(
                        settings.getProperty( "androidPackageName" ).getAsString(),
                        settings.getProperty( "androidInstallIfNotAvailable" ).getAsBool(),
                        settings.getProperty( "androidMinimumVersion" ) == null ? null : settings.getProperty( "androidMinimumVersion" ).getAsString()
                );

            if (settings.getProperty( "dynamicLinkDomain" ) != null)
                builder.setDynamicLinkDomain( settings.getProperty( "dynamicLinkDomain" ).getAsString() );

            actionCodeSettings = builder.build();
        }

        return actionCodeSettings;
    }


    /**
     * Dispatches on the providerId string and returns null for any provider not matched below; a
     * null credential or missing providerId throws from getProperty or getAsString and the
     * exception propagates to the caller.
     */
    static public AuthCredential authCredentialFromFREObject( FREObject credential ) throws Exception
    {
        AuthCredential authCredential = null;
        String providerId = credential.getProperty( "providerId" ).getAsString();
        switch (providerId)
        {
            case GoogleAuthProvider.PROVIDER_ID:
            {
                String idToken = (credential.getProperty( "idToken" ) != null ? credential.getProperty( "idToken" ).getAsString() : null);
                String accessToken = (credential.getProperty( "accessToken" ) != null ? credential.getProperty( "accessToken" ).getAsString() : null);

                // Empty strings count as missing, so for example idToken "" with accessToken "abc"
                // calls getCredential(null, "abc").
                if (idToken != null && idToken.length() == 0) idToken = null;
                if (accessToken != null && accessToken.length() == 0) accessToken = null;

                authCredential = GoogleAuthProvider.getCredential( idToken, accessToken );
                break;
            }

            case FacebookAuthProvider.PROVIDER_ID:
            {
                String accessToken = (credential.getProperty( "accessToken" ) != null ? credential.getProperty( "accessToken" ).getAsString() : null);
                authCredential = FacebookAuthProvider.getCredential( accessToken );
                break;
            }

            case TwitterAuthProvider.PROVIDER_ID:
            {
                String token = (credential.getProperty( "token" ) == null ? null : credential.getProperty( "token" ).getAsString());
                String secret = (credential.getProperty( "secret" ) != null ? credential.getProperty( "secret" ).getAsString() : null);
                authCredential = TwitterAuthProvider.getCredential( token, secret );
                break;
            }

            case GithubAuthProvider.PROVIDER_ID:
            {
                String token = (credential.getProperty( "token" ) != null ? credential.getProperty( "token" ).getAsString() : null);
                authCredential = GithubAuthProvider.getCredential( token );
                break;
            }

            case EmailAuthProvider.PROVIDER_ID:
            {
                String email = (credential.getProperty( "email" ) == null ? null : credential.getProperty( "email" ).getAsString());
                String pwd = (credential.getProperty( "password" ) == null ? null : credential.getProperty( "password" ).getAsString());
                String link = (credential.getProperty( "emailLink" ) != null ? credential.getProperty( "emailLink" ).getAsString() : null);
                // A non-empty emailLink takes precedence and the password is ignored; an empty or
                // missing link falls back to email and password.
                if (link != null && !link.isEmpty())
                {
                    authCredential = EmailAuthProvider.getCredentialWithLink( email, link );
                }
                else
                {
                    authCredential = EmailAuthProvider.getCredential( email, pwd );
                }
                break;
            }

            case PhoneAuthProvider.PROVIDER_ID:
            {
                String verificationId = (credential.getProperty( "verificationId" ) == null ? null : credential.getProperty( "verificationId" ).getAsString());
                String smsCode = (credential.getProperty( "smsCode" ) != null ? credential.getProperty( "smsCode" ).getAsString() : null);
                authCredential = PhoneAuthProvider.getCredential( verificationId, smsCode );
                break;
            }

            // Unknown provider ids leave authCredential null, which is what the method returns.
            default:
                break;
        }

        return authCredential;
    }


    /**
     * The providerId is required; scopes and custom parameters are optional and sit in separate
     * try blocks, so a failure in one is printed and the other is still applied.
     */
    static public OAuthProvider oAuthProviderFromFREObject( FREObject providerData ) throws Exception
    {
        OAuthProvider.Builder builder = OAuthProvider.newBuilder(
                providerData.getProperty( "providerId" ).getAsString()
        );


        // Scopes

        try
        {
            ArrayList<String> scopes = new ArrayList<>();
            // When the scopes property is absent the cast yields null and getLength throws; the
            // catch then skips setScopes entirely.
            FREArray aScopes = (FREArray) providerData.getProperty( "scopes" );
            for (int i = 0; i < aScopes.getLength(); i++) scopes.add( aScopes.getObjectAt( i ).getAsString() );
            builder.setScopes( scopes );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Parameters

        try
        {
            String customParametersJSON = providerData.getProperty( "customParametersJSON" ).getAsString();
            // The string must hold a JSON object; each key becomes a custom parameter, e.g.
            // {"prompt":"consent"} adds prompt=consent, and parameters added before any failure
            // stay on the builder.
            JSONObject params = new JSONObject( customParametersJSON );

            Iterator<String> keys = params.keys();
            while (keys.hasNext())
            {
                String k = keys.next();
                builder.addCustomParameter( k, params.getString( k ) );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Builds even when both optional sections failed, leaving just the provider id.
        return builder.build();
    }

}
