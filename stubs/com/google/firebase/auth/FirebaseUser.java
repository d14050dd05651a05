// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An account of the stand-in service. Its sign-in methods map each method ("password",
 * "emailLink" or a provider id) to the identity that it knows the account by.
 */
public class FirebaseUser
{
    FirebaseUser( FirebaseAuth auth, String email )
    {
        _auth = auth;
        _uid = UUID.randomUUID().toString().replace( "-", "" ).substring( 0, 28 );
        _email = email;
    }


    public String getUid()
    {
        return _uid;
    }


    public String getEmail()
    {
        return _email;
    }


    public String getDisplayName()
    {
        return _displayName;
    }


    public Uri getPhotoUrl()
    {
        return _photoUrl;
    }


    public boolean isAnonymous()
    {
        return _methods.isEmpty();
    }


    public boolean isEmailVerified()
    {
        return _emailVerified;
    }


    /**
     * Deletion succeeds however long ago the user signed in, unlike Firebase, which may fail with
     * FirebaseAuthRecentLoginRequiredException; the same holds for updateEmail and updatePassword.
     */
    public Task<Void> delete()
    {
        if (!_auth.holds( this ))
        {
            return FirebaseAuth.failed( FirebaseAuth.NO_USER );
        }
        _auth.delete( this );
        return Tasks.forResult( null );
    }


    /**
     * The token names the account and changes each time a refresh is forced.
     */
    public Task<GetTokenResult> getIdToken( boolean forceRefresh )
    {
        if (forceRefresh)
        {
            _tokenVersion++;
        }
        // The token is plain text built from the uid and a counter, not the signed JWT that
        // Firebase returns, so a server cannot verify it.
        return Tasks.forResult( new GetTokenResult( "idtoken." + _uid + "." + _tokenVersion ) );
    }


    public Task<AuthResult> linkWithCredential( AuthCredential credential )
    {
        String problem = null;
        for (String method : _methods.keySet())
        {
            if (credential._provider.equals( providerOf( method ) ))
            {
                problem = "User has already been linked to the given provider.";
            }
        }
        FirebaseUser owner = _auth.accountFor( credential );
        if (problem == null && owner != null && owner != this)
        {
            problem = "This credential is already associated with a different user account.";
        }
        if (problem == null && EmailAuthProvider.EMAIL_PASSWORD_SIGN_IN_METHOD.equals( credential._signInMethod ))
        {
            problem = FirebaseAuth.passwordProblem( credential._secret );
        }
        if (problem == null && EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD.equals( credential._signInMethod ))
        {
            problem = _auth.credentialProblem( credential, this );
        }
        if (problem != null)
        {
            return FirebaseAuth.failed( problem );
        }
        if (EmailAuthProvider.PROVIDER_ID.equals( credential._provider ))
        {
            _email = credential._identity;
            _password = credential._secret;
        }
        _methods.put( credential._signInMethod, credential._identity );
        return Tasks.forResult( () -> this );
    }


    public Task<Void> reauthenticate( AuthCredential credential )
    {
        if (_auth.accountFor( credential ) != this)
        {
            return FirebaseAuth.failed( "The supplied credentials do not correspond to the previously signed in user." );
        }
        String problem = _auth.credentialProblem( credential, this );
        return problem == null ? Tasks.forResult( null ) : FirebaseAuth.failed( problem );
    }


    public Task<Void> reload()
    {
        return _auth.holds( this ) ? Tasks.forResult( null ) : FirebaseAuth.failed( FirebaseAuth.NO_USER );
    }


    /**
     * No mail is sent and _emailVerified is never set to true in this class, so isEmailVerified
     * stays false even after reload, unlike Firebase once the link in the mail is opened.
     */
    public Task<Void> sendEmailVerification()
    {
        return _email != null ? Tasks.forResult( null ) : FirebaseAuth.failed( "The user has no email address to verify." );
    }


    public Task<AuthResult> unlink( String provider )
    {
        boolean linked = false;
        for (Iterator<String> methods = _methods.keySet().iterator(); methods.hasNext(); )
        {
            if (providerOf( methods.next() ).equals( provider ))
            {
                methods.remove();
                linked = true;
            }
        }
        if (!linked)
        {
            return FirebaseAuth.failed( "User was not linked to an account with the given provider." );
        }
        if (EmailAuthProvider.PROVIDER_ID.equals( provider ))
        {
            _password = null;
        }
        return Tasks.forResult( () -> this );
    }


    public Task<Void> updateEmail( String email )
    {
        String problem = _auth.emailProblem( email, this );
        if (problem != null)
        {
            return FirebaseAuth.failed( problem );
        }
        _email = email;
        _emailVerified = false;
        return Tasks.forResult( null );
    }


    public Task<Void> updatePassword( String password )
    {
        String problem = FirebaseAuth.passwordProblem( password );
        if (problem != null)
        {
            return FirebaseAuth.failed( problem );
        }
        _password = password;
        _methods.put( EmailAuthProvider.EMAIL_PASSWORD_SIGN_IN_METHOD, _email );
        return Tasks.forResult( null );
    }


    public Task<Void> updateProfile( UserProfileChangeRequest request )
    {
        if (request._setsDisplayName)
        {
            _displayName = request._displayName;
        }
        if (request._setsPhotoUri)
        {
            _photoUrl = request._photoUri;
        }
        return Tasks.forResult( null );
    }


    private static String providerOf( String signInMethod )
    {
        return EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD.equals( signInMethod ) ? EmailAuthProvider.PROVIDER_ID : signInMethod;
    }


    private final FirebaseAuth          _auth;
    private final String                _uid;
    String                              _email;
    String                              _password;
    private String                      _displayName;
    private Uri                         _photoUrl;
    private boolean                     _emailVerified;
    private int                         _tokenVersion;
    final Map<String, String>           _methods = new LinkedHashMap<>();
}
