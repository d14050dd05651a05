// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential
{
    GoogleAuthCredential( String idToken, String accessToken )
    {
        super( GoogleAuthProvider.PROVIDER_ID, GoogleAuthProvider.PROVIDER_ID, idToken != null ? idToken : accessToken, accessToken );
        _idToken = idToken;
    }


    public String getIdToken()
    {
        return _idToken;
    }


    public String getAccessToken()
    {
        return _secret;
    }


    private final String _idToken;
}
