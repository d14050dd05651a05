// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

public class GetTokenResult
{
    GetTokenResult( String token )
    {
        _token = token;
    }


    public String getToken()
    {
        return _token;
    }


    private final String _token;
}
