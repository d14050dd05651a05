package com.elsarix.extension.firebase.auth.util;

import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUtils
{
    /**
     * A field without a value (no email, no display name, no photo) is left out.
     */
    public static JSONObject userToJSONObject( FirebaseUser user ) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put( "uid", user.getUid() );
        json.put( "email", user.getEmail() );
        json.put( "displayName", user.getDisplayName() );
        json.put( "photoUrl", user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString() );
        json.put( "isAnonymous", user.isAnonymous() );
        json.put( "isEmailVerified", user.isEmailVerified() );
        return json;
    }
}
