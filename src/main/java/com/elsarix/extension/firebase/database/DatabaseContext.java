/*
 * Bridges the AIR runtime and the database controller. getFunctions gives the runtime the
 * ActionScript names with their function objects, and the functions reach Firebase through
 * controller(), which creates one controller per context on first use. The controller's events
 * come back through dispatchEvent as asynchronous status events. dispose releases the controller,
 * so the next controller() call makes a fresh one.
 */
package com.elsarix.extension.firebase.database;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.controller.DatabaseController;
import com.elsarix.extension.firebase.database.functions.GetReferenceFromUrlFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.GetRootFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.UpdateChildrenFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.disconnect.CancelFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.disconnect.RemoveValueFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.disconnect.SetValueFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.AddChildListenerFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.AddValueListenerFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.EndAtFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.EqualToFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.LimitToFirstFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.LimitToLastFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.OrderByChildFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.OrderByKeyFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.OrderByPriorityFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.OrderByValueFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.RemoveChildListenerFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.RemoveValueListenerFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.StartAtFunction;
import com.elsarix.extension.firebase.database.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class DatabaseContext extends FREContext implements IExtensionContext
{
    public static final String TAG = "DatabaseContext";


    /**
     * Because creation is lazy, no DatabaseController exists until a function first asks for one.
     */
    public DatabaseController controller()
    {
        if (_controller == null)
        {
            _controller = new DatabaseController( this );
        }
        return _controller;
    }


    @Override
    public void dispatchEvent( String code, String data )
    {
        // Queues the event for ActionScript instead of delivering it during the call; code is the
        // event name and data is its text.
        dispatchStatusEventAsync( code, data );
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Logger.d( TAG, "getFunctions()" );
        // Each call builds a new map with new function objects. An ActionScript name works only if
        // it has an entry here.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put( "getReferenceFromUrl", new GetReferenceFromUrlFunction() );
        functionMap.put( "getRoot", new GetRootFunction() );
        functionMap.put( "updateChildren", new UpdateChildrenFunction() );

        // The onDisconnect_ prefix keeps these names apart from the reference's own
        // updateChildren, which uses the plain name.
        functionMap.put( "onDisconnect_setValue", new SetValueFunction() );
        functionMap.put( "onDisconnect_removeValue", new RemoveValueFunction() );
        // Written out in full because the imported UpdateChildrenFunction is the reference one,
        // registered above under updateChildren; the two classes share the simple name.
        functionMap.put( "onDisconnect_updateChildren", new com.elsarix.extension.firebase.database.functions.databasereference.disconnect.UpdateChildrenFunction() );
        functionMap.put( "onDisconnect_cancel", new CancelFunction() );

        // The remaining names, listeners first and then query ordering, limits and bounds, carry
        // no prefix.
        functionMap.put( "addValueListener", new AddValueListenerFunction() );
        functionMap.put( "removeValueListener", new RemoveValueListenerFunction() );
        functionMap.put( "addChildListener", new AddChildListenerFunction() );
        functionMap.put( "removeChildListener", new RemoveChildListenerFunction() );
        functionMap.put( "orderByChild", new OrderByChildFunction() );
        functionMap.put( "orderByKey", new OrderByKeyFunction() );
        functionMap.put( "orderByPriority", new OrderByPriorityFunction() );
        functionMap.put( "orderByValue", new OrderByValueFunction() );
        functionMap.put( "limitToFirst", new LimitToFirstFunction() );
        functionMap.put( "limitToLast", new LimitToLastFunction() );
        functionMap.put( "startAt", new StartAtFunction() );
        functionMap.put( "endAt", new EndAtFunction() );
        functionMap.put( "equalTo", new EqualToFunction() );

        return functionMap;
    }


    @Override
    public void dispose()
    {
        Logger.d( TAG, "dispose()" );
        // The null check lets dispose run when no function ever made a controller, or run twice.
        // Clearing the field lets controller() start over.
        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }
    }


    private DatabaseController _controller;
}
