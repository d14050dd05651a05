// Stand-in for the AIR runtime's Java API (com.adobe.fre): the initializer that the runtime loads
// for a native extension.
package com.adobe.fre;

public interface FREExtension
{
    void initialize();

    FREContext createContext( String contextType );

    void dispose();
}
