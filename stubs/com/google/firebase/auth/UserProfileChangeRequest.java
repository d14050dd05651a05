// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Changes only the fields that were set on the builder; a field set to null is cleared.
 */
public class UserProfileChangeRequest
{
    public static class Builder
    {
        public Builder setDisplayName( String displayName )
        {
            _request._displayName = displayName;
            _request._setsDisplayName = true;
            return this;
        }


        public Builder setPhotoUri( Uri photoUri )
        {
            _request._photoUri = photoUri;
            _request._setsPhotoUri = true;
            return this;
        }


        public UserProfileChangeRequest build()
        {
            return _request;
        }


        private final UserProfileChangeRequest _request = new UserProfileChangeRequest();
    }


    String  _displayName;
    boolean _setsDisplayName;
    Uri     _photoUri;
    boolean _setsPhotoUri;
}
