// Stand-in for the AIR runtime's Java API (com.adobe.fre): a function that ActionScript calls by
// name on a context.
package com.adobe.fre;

public interface FREFunction
{
    FREObject call( FREContext context, FREObject[] args );
}
