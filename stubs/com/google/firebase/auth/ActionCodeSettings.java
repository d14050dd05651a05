// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
// a sign-in service that keeps its accounts in memory. Only the members that are called.
package com.google.firebase.auth;

public class ActionCodeSettings
{
    public static Builder newBuilder()
    {
        return new Builder();
    }


    public String getUrl()
    {
        return _url;
    }


    public boolean canHandleCodeInApp()
    {
        return _handleCodeInApp;
    }


    public String getAndroidPackageName()
    {
        return _androidPackageName;
    }


    public boolean getAndroidInstallApp()
    {
        return _androidInstallApp;
    }


    public String getAndroidMinimumVersion()
    {
        return _androidMinimumVersion;
    }


    public static class Builder
    {
        public Builder setUrl( String url )
        {
            _settings._url = url;
            return this;
        }


        public Builder setHandleCodeInApp( boolean status )
        {
            _settings._handleCodeInApp = status;
            return this;
        }


        public Builder setIOSBundleId( String iOSBundleId )
        {
            _settings._iOSBundleId = iOSBundleId;
            return this;
        }


        public Builder setAndroidPackageName( String androidPackageName, boolean installIfNotAvailable, String minimumVersion )
        {
            _settings._androidPackageName = androidPackageName;
            _settings._androidInstallApp = installIfNotAvailable;
            _settings._androidMinimumVersion = minimumVersion;
            return this;
        }


        public Builder setDynamicLinkDomain( String dynamicLinkDomain )
        {
            _settings._dynamicLinkDomain = dynamicLinkDomain;
            return this;
        }


        /**
         * build() returns the one settings object that the builder holds, so setters called after
         * build() still change it, unlike Firebase, which builds a new object each time.
         */
        public ActionCodeSettings build()
        {
            if (_settings._url == null)
            {
                throw new IllegalArgumentException( "Cannot build ActionCodeSettings with null URL. Call #setUrl(String) before calling build()" );
            }
            return _settings;
        }


        private final ActionCodeSettings _settings = new ActionCodeSettings();
    }


    private String  _url;
    private boolean _handleCodeInApp;
    private String  _iOSBundleId;
    private String  _androidPackageName;
    private boolean _androidInstallApp;
    private String  _androidMinimumVersion;
    private String  _dynamicLinkDomain;
}
