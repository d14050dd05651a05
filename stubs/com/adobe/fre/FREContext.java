// Stand-in for the AIR runtime's Java API (com.adobe.fre), which only the AIR host provides.
// The host (examples/AirHost.java, or a test) attaches the context to its Activity and takes the
// status events that the context dispatches; they are handed on at once, on the caller's thread.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext
{
    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();


    /**
     * The host's side: what the AIR runtime does when it creates the context.
     */
    public void attachToHost( Activity activity, BiConsumer<String, String> statusEventHandler )
    {
        _activity = activity;
        _statusEventHandler = statusEventHandler;
    }


    public Activity getActivity()
    {
        return _activity;
    }


    public void dispatchStatusEventAsync( String code, String level )
    {
        if (_statusEventHandler != null)
        {
            _statusEventHandler.accept( code, level );
        }
    }


    private Activity                    _activity;
    private BiConsumer<String, String>  _statusEventHandler;
}
