// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

/**
 * What a provider hands over to sign in: the identity that names the account (an email, a token,
 * a verification id) and the secret that proves it (a password, an email link, a code).
 */
public class AuthCredential
{
    AuthCredential( String provider, String signInMethod, String identity, String secret )
    {
        if (identity == null || identity.isEmpty())
        {
            throw new IllegalArgumentException( "Given String is empty or null" );
        }
        _provider = provider;
        _signInMethod = signInMethod;
        _identity = identity;
        _secret = secret;
    }


    public String getProvider()
    {
        return _provider;
    }


    public String getSignInMethod()
    {
        return _signInMethod;
    }


    final String _provider;
    final String _signInMethod;
    final String _identity;
    final String _secret;
}
