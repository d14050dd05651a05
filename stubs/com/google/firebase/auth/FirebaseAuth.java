// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts live in memory for the life of the process. Each task is finished before it is handed
 * back: it fails with the service's message when the call breaks a rule.
 */
public class FirebaseAuth
{
    static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";


    /**
     * No FirebaseApp has to be initialized first, unlike Firebase, where getInstance throws
     * IllegalStateException when the default app is missing.
     */
    public static synchronized FirebaseAuth getInstance()
    {
        if (_instance == null)
        {
            _instance = new FirebaseAuth();
        }
        return _instance;
    }


    public FirebaseUser getCurrentUser()
    {
        return _currentUser;
    }


    public void signOut()
    {
        _currentUser = null;
    }


    public Task<AuthResult> createUserWithEmailAndPassword( String email, String password )
    {
        // A null or empty email or password gives a failed task here, while Firebase throws
        // IllegalArgumentException before any task is made.
        String problem = emailProblem( email, null );
        if (problem == null)
        {
            problem = passwordProblem( password );
        }
        if (problem != null)
        {
            return failed( problem );
        }
        FirebaseUser user = newAccount( email );
        user._password = password;
        user._methods.put( EmailAuthProvider.EMAIL_PASSWORD_SIGN_IN_METHOD, email );
        return signIn( user );
    }


    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail( String email )
    {
        // The same holds here: Firebase throws for a null or empty email instead of failing the
        // task.
        if (email == null || !email.matches( EMAIL ))
        {
            return failed( "The email address is badly formatted." );
        }
        FirebaseUser user = accountWithEmail( email );
        final List<String> methods = new ArrayList<>( user == null ? List.of() : user._methods.keySet() );
        return Tasks.forResult( () -> methods );
    }


    public Task<AuthResult> signInWithCredential( AuthCredential credential )
    {
        FirebaseUser user = accountFor( credential );
        String problem = credentialProblem( credential, user );
        if (problem != null)
        {
            return failed( problem );
        }
        if (user == null)
        {
            user = newAccount( EmailAuthProvider.PROVIDER_ID.equals( credential._provider ) ? credential._identity : null );
        }
        user._methods.put( credential._signInMethod, credential._identity );
        return signIn( user );
    }


    /**
     * The web flow is taken as accepted by the user at once; the account is the one that the
     * provider knows by the "login_hint" parameter, or the provider's only account without it.
     */
    public Task<AuthResult> startActivityForSignInWithProvider( Activity activity, FederatedAuthProvider federatedAuthProvider )
    {
        OAuthProvider provider = (OAuthProvider) federatedAuthProvider;
        String hint = provider._customParameters.get( "login_hint" );
        AuthCredential credential = new AuthCredential( provider._providerId, provider._providerId, hint != null ? hint : provider._providerId, null );
        FirebaseUser user = accountFor( credential );
        if (user == null)
        {
            user = newAccount( hint );
            user._methods.put( credential._signInMethod, credential._identity );
        }
        return signIn( user );
    }


    public boolean isSignInWithEmailLink( String link )
    {
        Uri uri = (link == null) ? null : Uri.parse( link );
        if (uri == null || !uri.isHierarchical())
        {
            return false;
        }
        String oobCode = uri.getQueryParameter( "oobCode" );
        return "signIn".equals( uri.getQueryParameter( "mode" ) ) && oobCode != null && !oobCode.isEmpty();
    }


    ///////////////////////////////////////////////////////////
    //  ACCOUNTS (shared with FirebaseUser)
    ///////////////////////////////////////////////////////////

    static <T> Task<T> failed( String message )
    {
        // Each failure carries a plain Exception with only the service's message, unlike Firebase,
        // which fails with FirebaseAuthException subclasses that also carry an error code.
        return Tasks.forException( new Exception( message ) );
    }


    /**
     * The account that the credential names: by email for the email provider, else by the
     * provider's own identity.
     */
    FirebaseUser accountFor( AuthCredential credential )
    {
        if (EmailAuthProvider.PROVIDER_ID.equals( credential._provider ))
        {
            return accountWithEmail( credential._identity );
        }
        for (FirebaseUser user : _accounts)
        {
            if (credential._identity.equals( user._methods.get( credential._signInMethod ) ))
            {
                return user;
            }
        }
        return null;
    }


    /**
     * Why the credential does not sign in the account that it names, or null when it does.
     */
    String credentialProblem( AuthCredential credential, FirebaseUser user )
    {
        if (EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD.equals( credential._signInMethod ))
        {
            return isSignInWithEmailLink( credential._secret ) ? null : "The action code is invalid. This can happen if the code is malformed, expired, or has already been used.";
        }
        if (!EmailAuthProvider.EMAIL_PASSWORD_SIGN_IN_METHOD.equals( credential._signInMethod ))
        {
            return null;
        }
        if (user == null)
        {
            return NO_USER;
        }
        return credential._secret != null && credential._secret.equals( user._password ) ? null : "The password is invalid or the user does not have a password.";
    }


    String emailProblem( String email, FirebaseUser user )
    {
        if (email == null || !email.matches( EMAIL ))
        {
            return "The email address is badly formatted.";
        }
        FirebaseUser owner = accountWithEmail( email );
        return (owner != null && owner != user) ? "The email address is already in use by another account." : null;
    }


    static String passwordProblem( String password )
    {
        return (password == null || password.length() < 6) ? "The given password is invalid. [ Password should be at least 6 characters ]" : null;
    }


    boolean holds( FirebaseUser user )
    {
        return _accounts.contains( user );
    }


    void delete( FirebaseUser user )
    {
        _accounts.remove( user );
        if (_currentUser == user)
        {
            _currentUser = null;
        }
    }


    private FirebaseUser accountWithEmail( String email )
    {
        for (FirebaseUser user : _accounts)
        {
            if (user._email != null && user._email.equalsIgnoreCase( email ))
            {
                return user;
            }
        }
        return null;
    }


    private FirebaseUser newAccount( String email )
    {
        FirebaseUser user = new FirebaseUser( this, email );
        _accounts.add( user );
        return user;
    }


    private Task<AuthResult> signIn( final FirebaseUser user )
    {
        _currentUser = user;
        return Tasks.forResult( () -> user );
    }


    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private static FirebaseAuth _instance;

    private final List<FirebaseUser>    _accounts = new ArrayList<>();
    private FirebaseUser                _currentUser;
}
