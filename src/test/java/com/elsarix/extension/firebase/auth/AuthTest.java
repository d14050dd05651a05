/*
 * Drives the auth context through its function table as the AIR host does, reading every
 * asynchronous answer from the last status event. A lambda passed to attachToHost records each
 * event as "code level" in _events, and assertEvent and data split that string again at the first
 * space. setUp signs out the shared FirebaseAuth instance and attaches a fresh context, so each
 * test starts with no user; start can also give the activity a launch link. Most calls answer true
 * when a request was sent and false or null when the arguments or the signed-in state rule it out,
 * with the outcome arriving later as a ":complete" or ":error" event.
 */
package com.elsarix.extension.firebase.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthCredential;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The Auth context as the AIR host drives it: functions called by name, answers read from events.
 */
@RunWith( RobolectricTestRunner.class )
public class AuthTest
{
    /**
     * Carries both mode=signIn and an oobCode, the two parts isSignInWithEmailLink is expected to
     * need; it also serves as the launch intent's data.
     */
    private static final String LINK = "https://example.com/finish?mode=signIn&oobCode=abc";

    @Before
    public void setUp()
    {
        // getInstance returns the same FirebaseAuth for every test, so without this a user from an
        // earlier test would still be signed in.
        FirebaseAuth.getInstance().signOut();
        _context = start( null );
    }


    @Test
    public void createUserWithEmailAndPasswordSignsInAndRefusesAnEmailInUse()
    {
        // The call's own result only says the request was sent; the created user appears in the
        // complete event.
        assertFalse( call( "isSignedIn" ).getAsBool() );
        assertTrue( call( "createUserWithEmailAndPassword", str( "create@example.com" ), str( "secret-1" ) ).getAsBool() );
        assertEvent( "createUserWithEmailAndPassword:complete", "\"email\":\"create@example.com\"" );
        assertTrue( call( "isSignedIn" ).getAsBool() );
        // The address differs only in case, yet the test expects it to be refused as already in
        // use.
        call( "createUserWithEmailAndPassword", str( "CREATE@example.com" ), str( "secret-2" ) );
        assertEvent( "createUserWithEmailAndPassword:error", "already in use" );
    }


    @Test
    public void fetchSignInMethodsForEmailListsTheAccountsMethods()
    {
        signUp( "fetch@example.com" );
        // Linking a second provider adds its method after "password", and the complete event lists
        // them in that order.
        call( "linkWithCredential", obj( "providerId", "github.com", "token", "gh-fetch" ) );
        assertTrue( call( "fetchSignInMethodsForEmail", str( "fetch@example.com" ) ).getAsBool() );
        assertEvent( "fetchSignInMethodsForEmail:complete", "{\"methods\":[\"password\",\"github.com\"]}" );
        call( "fetchSignInMethodsForEmail", str( "nobody@example.com" ) );
        // An unknown address still completes, with an empty list rather than an error.
        assertEvent( "fetchSignInMethodsForEmail:complete", "{\"methods\":[]}" );
    }


    @Test
    public void signInWithCredentialChecksThePasswordAndAnswersFalseForAnUnknownProvider()
    {
        signUp( "signin@example.com" );
        FirebaseAuth.getInstance().signOut();
        // The call answers true because the request was sent; the wrong password only shows in the
        // error event, and no user is signed in afterwards.
        assertTrue( call( "signInWithCredential", obj( "providerId", "password", "email", "signin@example.com", "password", "wrong-1" ) ).getAsBool() );
        assertEvent( "signInWithCredential:error", "password is invalid" );
        assertFalse( call( "isSignedIn" ).getAsBool() );
        call( "signInWithCredential", obj( "providerId", "password", "email", "signin@example.com", "password", "secret-1" ) );
        assertEvent( "signInWithCredential:complete", "signin@example.com" );
        // No request is made for an unknown provider, as its credential comes back null, so the
        // call answers false at once.
        assertFalse( call( "signInWithCredential", obj( "providerId", "unknown.com" ) ).getAsBool() );
    }


    @Test
    public void aCredentialOfAnotherProviderSignsInTheAccountThatItNames() throws Exception
    {
        // The same provider and token sign back into the same uid, while the phone credential
        // leads to a different account.
        call( "signInWithCredential", obj( "providerId", "facebook.com", "accessToken", "fb-1" ) );
        String first = uid();
        call( "signInWithCredential", obj( "providerId", "phone", "verificationId", "+15550100", "smsCode", "123456" ) );
        assertNotEquals( first, uid() );
        call( "signInWithCredential", obj( "providerId", "facebook.com", "accessToken", "fb-1" ) );
        assertEquals( first, uid() );
    }


    @Test
    public void aNonEmptyEmailLinkIsUsedOverThePassword()
    {
        // A non-empty emailLink replaces the password, which is never checked here, and the
        // account's only method becomes "emailLink".
        call( "signInWithCredential", obj( "providerId", "password", "email", "link@example.com", "password", "ignored", "emailLink", LINK ) );
        assertEvent( "signInWithCredential:complete", "link@example.com" );
        call( "fetchSignInMethodsForEmail", str( "link@example.com" ) );
        assertEvent( "fetchSignInMethodsForEmail:complete", "[\"emailLink\"]" );
        // Without an oobCode the link is refused.
        call( "signInWithCredential", obj( "providerId", "password", "email", "link@example.com", "emailLink", "https://example.com/?mode=signIn" ) );
        assertEvent( "signInWithCredential:error", "action code is invalid" );
        // An empty emailLink falls back to the password, which this email-link account does not
        // accept.
        call( "signInWithCredential", obj( "providerId", "password", "email", "link@example.com", "password", "ignored", "emailLink", "" ) );
        assertEvent( "signInWithCredential:error", "password is invalid" );
    }


    @Test
    public void startSignInWithProviderSkipsBadScopesAndBadParameters()
    {
        // Scopes that are not an array are skipped, while the custom parameters still apply, so
        // login_hint becomes the user's email.
        FREObject provider = obj( "providerId", "microsoft.com", "scopes", "not-an-array", "customParametersJSON", "{\"login_hint\":\"hint@example.com\"}" );
        assertTrue( call( "startSignInWithProvider", provider ).getAsBool() );
        assertEvent( "startSignInWithProvider:complete", "\"email\":\"hint@example.com\"" );
        // Parameters that do not parse as JSON are skipped and the sign-in still completes.
        assertTrue( call( "startSignInWithProvider", obj( "providerId", "yahoo.com", "customParametersJSON", "{not json" ) ).getAsBool() );
        assertEvent( "startSignInWithProvider:complete", "\"isAnonymous\":false" );
        // Without a providerId the call answers null rather than a boolean.
        assertNull( call( "startSignInWithProvider", obj( "scopes", "no providerId" ) ) );
    }


    @Test
    public void getCurrentUserAnswersNullWithoutTheApplicationKeyCheck()
    {
        signUp( "current@example.com" );
        // A user is signed in, yet the call is expected to answer null.
        assertNull( call( "getCurrentUser" ) );
    }


    @Test
    public void isSignInWithEmailLinkNeedsTheSignInModeAndACode()
    {
        // Only the first link has both the signIn mode and a code; the other two each lack one of
        // them.
        assertTrue( call( "isSignInWithEmailLink", str( LINK ) ).getAsBool() );
        assertFalse( call( "isSignInWithEmailLink", str( "https://example.com/finish?mode=signIn" ) ).getAsBool() );
        assertFalse( call( "isSignInWithEmailLink", str( "https://example.com/finish?mode=verifyEmail&oobCode=abc" ) ).getAsBool() );
    }


    @Test
    public void checkLaunchOptionsHandsOnOnlyALaunchLink()
    {
        // Without launch data the call answers null and dispatches nothing.
        assertNull( call( "checkLaunchOptions" ) );
        assertTrue( _events.isEmpty() );
        // A new context whose activity was launched with LINK as its intent data.
        _context = start( LINK );
        call( "checkLaunchOptions" );
        // org.json writes "/" as "\/", so the expected text escapes the link the same way.
        assertEvent( "checkLaunchOptions:complete", "{\"link\":\"" + LINK.replace( "/", "\\/" ) + "\"}" );
    }


    @Test
    public void userOperationsAnswerFalseWithNoSignedInUser()
    {
        // Each of these answers false and sends no event when nobody is signed in.
        for (String function : new String[] { "deleteUser", "reload", "sendEmailVerification", "isAnonymous" })
        {
            assertFalse( function, call( function ).getAsBool() );
        }
        // The boolean argument asks for a forced token refresh.
        assertFalse( call( "getIdToken", FREObject.newObject( true ) ).getAsBool() );
        assertFalse( call( "updateEmail", str( "x@example.com" ) ).getAsBool() );
        assertTrue( _events.isEmpty() );
    }


    @Test
    public void updateProfileChangesOnlyTheFieldsGiven()
    {
        signUp( "profile@example.com" );
        assertTrue( call( "updateProfile", obj( "displayName", "Ada", "photoUrl", "https://example.com/a.png" ) ).getAsBool() );
        // The slashes in the photo URL appear escaped in the event's JSON.
        assertEvent( "updateProfile:complete", "\"displayName\":\"Ada\",\"photoUrl\":\"https:\\/\\/example.com\\/a.png\"" );
        call( "updateProfile", obj( "displayName", "Ada L" ) );
        // Only displayName is given, yet the photoUrl field is still in the answer.
        assertEvent( "updateProfile:complete", "\"displayName\":\"Ada L\",\"photoUrl\"" );
    }


    @Test
    public void updateEmailRefusesAnEmailInUse()
    {
        signUp( "taken@example.com" );
        signUp( "mover@example.com" );
        call( "updateEmail", str( "taken@example.com" ) );
        assertEvent( "updateEmail:error", "already in use" );
        call( "updateEmail", str( "moved@example.com" ) );
        assertEvent( "updateEmail:complete", "\"email\":\"moved@example.com\"" );
    }


    @Test
    public void updatePasswordChangesWhatReauthenticateAccepts()
    {
        signUp( "password@example.com" );
        // A five-letter password is refused with the six-character rule.
        call( "updatePassword", str( "short" ) );
        assertEvent( "updatePassword:error", "at least 6 characters" );
        call( "updatePassword", str( "secret-2" ) );
        assertEvent( "updatePassword:complete", "password@example.com" );
        // After the change the old password secret-1 is refused and the new one is accepted.
        call( "reauthenticate", obj( "providerId", "password", "email", "password@example.com", "password", "secret-1" ) );
        assertEvent( "reauthenticate:error", "password is invalid" );
        call( "reauthenticate", obj( "providerId", "password", "email", "password@example.com", "password", "secret-2" ) );
        assertEvent( "reauthenticate:complete", "password@example.com" );
    }


    @Test
    public void linkAndUnlinkRefuseARepeatAndTheLastUnlinkLeavesAnAnonymousUser()
    {
        // A GitHub sign-in gives a user that is not anonymous.
        call( "signInWithCredential", obj( "providerId", "github.com", "token", "gh-link" ) );
        assertFalse( call( "isAnonymous" ).getAsBool() );
        assertTrue( call( "linkWithCredential", obj( "providerId", "twitter.com", "token", "tw-link", "secret", "s" ) ).getAsBool() );
        assertEvent( "linkWithCredential:complete", "\"user\"" );
        // A second Twitter link is refused even with a different token.
        call( "linkWithCredential", obj( "providerId", "twitter.com", "token", "tw-other", "secret", "s" ) );
        assertEvent( "linkWithCredential:error", "already been linked" );
        call( "unlink", str( "twitter.com" ) );
        assertEvent( "unlink:complete", "\"user\"" );
        call( "unlink", str( "twitter.com" ) );
        assertEvent( "unlink:error", "not linked" );
        // Unlinking the last provider leaves the user signed in but anonymous.
        call( "unlink", str( "github.com" ) );
        assertTrue( call( "isAnonymous" ).getAsBool() );
    }


    @Test
    public void getIdTokenChangesOnlyWhenARefreshIsForced() throws Exception
    {
        signUp( "token@example.com" );
        // Two unforced calls return the same token; only the forced third call yields a new one.
        call( "getIdToken", FREObject.newObject( false ) );
        String first = data().getString( "token" );
        call( "getIdToken", FREObject.newObject( false ) );
        assertEquals( first, data().getString( "token" ) );
        call( "getIdToken", FREObject.newObject( true ) );
        assertNotEquals( first, data().getString( "token" ) );
    }


    @Test
    public void reloadAndSendEmailVerificationComplete()
    {
        signUp( "reload@example.com" );
        assertTrue( call( "reload" ).getAsBool() );
        assertEvent( "reload:complete", "reload@example.com" );
        assertTrue( call( "sendEmailVerification" ).getAsBool() );
        assertEvent( "sendEmailVerification:complete", "reload@example.com" );
        // This GitHub account has no email, so verification fails with an error event.
        call( "signInWithCredential", obj( "providerId", "github.com", "token", "gh-no-email" ) );
        call( "sendEmailVerification" );
        assertEvent( "sendEmailVerification:error", "no email" );
    }


    @Test
    public void deleteUserSignsOutAndFreesTheEmail()
    {
        signUp( "delete@example.com" );
        // After deletion nobody is signed in and the address no longer has any sign-in methods.
        assertTrue( call( "deleteUser" ).getAsBool() );
        assertEvent( "deleteUser:complete", "{}" );
        assertFalse( call( "isSignedIn" ).getAsBool() );
        call( "fetchSignInMethodsForEmail", str( "delete@example.com" ) );
        assertEvent( "fetchSignInMethodsForEmail:complete", "{\"methods\":[]}" );
    }


    @Test
    public void eachProviderGivesItsOwnCredentialAndAnUnknownOneNull() throws Exception
    {
        // Pairs of a providerId and a property name that provider's credential reads.
        String[][] providers = { { "google.com", "idToken" }, { "facebook.com", "accessToken" }, { "twitter.com", "token" },
                                 { "github.com", "token" }, { "password", "email" }, { "phone", "verificationId" } };
        for (String[] provider : providers)
        {
            // The password and smsCode properties are set for every provider, so the password and
            // phone branches also find what they read.
            FREObject credential = obj( "providerId", provider[0], provider[1], "id", "password", "secret-1", "smsCode", "1" );
            assertEquals( provider[0], FirebaseAuthFREUtils.authCredentialFromFREObject( credential ).getProvider() );
        }
        assertNull( FirebaseAuthFREUtils.authCredentialFromFREObject( obj( "providerId", "unknown.com" ) ) );
    }


    @Test
    public void emptyGoogleTokensArePassedAsNull() throws Exception
    {
        // An empty idToken is passed on as null, while a non-empty access token is kept as given.
        GoogleAuthCredential credential = (GoogleAuthCredential) FirebaseAuthFREUtils.authCredentialFromFREObject(
                obj( "providerId", "google.com", "idToken", "", "accessToken", "at" ) );
        assertNull( credential.getIdToken() );
        assertEquals( "at", credential.getAccessToken() );
    }


    @Test
    public void actionCodeSettingsNeedAndroidInstallIfNotAvailableOnceAPackageIsGiven() throws Exception
    {
        // Null settings give null rather than an exception.
        assertNull( FirebaseAuthFREUtils.actionCodeSettingsFromFREObject( null ) );
        FREObject settings = obj( "url", "https://example.com/finish", "androidPackageName", "com.example.app" );
        settings.setProperty( "handleCodeInApp", FREObject.newObject( true ) );
        // handleCodeInApp with a package name but no androidInstallIfNotAvailable is expected to
        // throw.
        assertThrows( Exception.class, () -> FirebaseAuthFREUtils.actionCodeSettingsFromFREObject( settings ) );
        // Once install is set the settings build, with no minimum version since none was given.
        settings.setProperty( "androidInstallIfNotAvailable", FREObject.newObject( true ) );
        ActionCodeSettings codeSettings = FirebaseAuthFREUtils.actionCodeSettingsFromFREObject( settings );
        assertEquals( "https://example.com/finish", codeSettings.getUrl() );
        assertTrue( codeSettings.canHandleCodeInApp() );
        assertEquals( "com.example.app", codeSettings.getAndroidPackageName() );
        assertTrue( codeSettings.getAndroidInstallApp() );
        assertNull( codeSettings.getAndroidMinimumVersion() );
    }


    private AuthContext start( String launchLink )
    {
        // The link, if any, becomes the intent's data, as an app opened from a link would receive
        // it.
        Intent intent = new Intent( Intent.ACTION_MAIN );
        if (launchLink != null)
        {
            intent.setData( Uri.parse( launchLink ) );
        }
        AuthContext context = (AuthContext) new AuthExtension().createContext( "" );
        // Every status event is recorded as code, a space, then level, which assertEvent and data
        // rely on.
        context.attachToHost( Robolectric.buildActivity( Activity.class, intent ).setup().get(), ( code, level ) -> _events.add( code + " " + level ) );
        return context;
    }


    private FREObject call( String function, FREObject... args )
    {
        // The function is looked up by name; its result is returned as is, so null answers can be
        // asserted.
        return _context.getFunctions().get( function ).call( _context, args );
    }


    private void signUp( String email )
    {
        // Every account made here has the password secret-1, which later sign-in and
        // reauthenticate calls rely on.
        call( "createUserWithEmailAndPassword", str( email ), str( "secret-1" ) );
    }


    private void assertEvent( String code, String part )
    {
        // Only the last event is checked; requiring the space after the code makes the code match
        // whole, and the event text is the failure message.
        String last = _events.get( _events.size() - 1 );
        assertTrue( last, last.startsWith( code + " " ) && last.contains( part ) );
    }


    private JSONObject data() throws Exception
    {
        String last = _events.get( _events.size() - 1 );
        // The level after the first space is parsed as JSON, as event codes contain no spaces.
        return new JSONObject( last.substring( last.indexOf( ' ' ) + 1 ) );
    }


    private String uid() throws Exception
    {
        // Reads the uid from the "user" object of the last event.
        return data().getJSONObject( "user" ).getString( "uid" );
    }


    private static FREObject str( String value )
    {
        return FREObject.newObject( value );
    }


    /**
     * Arguments are name and value pairs, every value set as a string, so a boolean property has
     * to be set separately.
     */
    private static FREObject obj( String... namesAndValues )
    {
        FREObject object = FREObject.newObject( "Object", null );
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            object.setProperty( namesAndValues[i], str( namesAndValues[i + 1] ) );
        }
        return object;
    }


    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String>  _events = new ArrayList<>();
    /**
     * Replaced in the launch link test by a context started with LINK.
     */
    private AuthContext         _context;
}
