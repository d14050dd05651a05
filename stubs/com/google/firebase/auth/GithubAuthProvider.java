// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

public class GithubAuthProvider
{
    public static final String PROVIDER_ID = "github.com";


    public static AuthCredential getCredential( String token )
    {
        return new AuthCredential( PROVIDER_ID, PROVIDER_ID, token, null );
    }
}
