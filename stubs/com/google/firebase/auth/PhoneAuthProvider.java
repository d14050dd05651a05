// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

public class PhoneAuthProvider
{
    public static final String PROVIDER_ID = "phone";


    public static AuthCredential getCredential( String verificationId, String smsCode )
    {
        return new AuthCredential( PROVIDER_ID, PROVIDER_ID, verificationId, smsCode );
    }
}
