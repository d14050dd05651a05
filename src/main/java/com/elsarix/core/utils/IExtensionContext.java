package com.elsarix.core.utils;

import android.app.Activity;

/**
 * What a controller needs of its extension context: the Activity, and a way to send events to
 * ActionScript.
 */
public interface IExtensionContext
{
    void dispatchEvent( String code, String data );

    Activity getActivity();
}
