// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A provider whose sign-in runs as a web flow. The stand-in has no web flow: it acts as the user
 * who accepts it, choosing the account that the "login_hint" parameter names, if any.
 */
public class OAuthProvider extends FederatedAuthProvider
{
    public static Builder newBuilder( String providerId )
    {
        return new Builder( providerId );
    }


    private OAuthProvider( Builder builder )
    {
        _providerId = builder._providerId;
        _scopes = builder._scopes;
        _customParameters = builder._customParameters;
    }


    public String getProviderId()
    {
        return _providerId;
    }


    public static class Builder
    {
        private Builder( String providerId )
        {
            _providerId = providerId;
        }


        public Builder setScopes( List<String> scopes )
        {
            _scopes = new ArrayList<>( scopes );
            return this;
        }


        public Builder addCustomParameter( String paramKey, String paramValue )
        {
            _customParameters.put( paramKey, paramValue );
            return this;
        }


        public OAuthProvider build()
        {
            return new OAuthProvider( this );
        }


        private final String                _providerId;
        private List<String>                _scopes = new ArrayList<>();
        private final Map<String, String>   _customParameters = new HashMap<>();
    }


    final String                _providerId;
    final List<String>          _scopes;
    final Map<String, String>   _customParameters;
}
