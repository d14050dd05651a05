/*
 * Keeps one database query under an identifier and turns its listener callbacks into extension
 * events. The add and remove methods keep at most one value listener and one child listener in
 * fields, so a repeated add answers false and a remove answers true only when a listener was
 * there. Every callback goes through dispatchSnapshot or dispatchCancelled, which build a JSON
 * object headed by the identifier and send it through the extension context under a code such as
 * "value" or "child_added". Exceptions are logged through Errors and not rethrown, so the add and
 * remove methods answer false when one occurs.
 */
package com.elsarix.extension.firebase.database.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.Logger;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one query under its identifier, with at most one value listener and one child listener,
 * whose events go to ActionScript tagged with that identifier.
 */
public class QueryController
{

    /**
     * Log tag for every Logger.d line written by this class.
     */
    public static final String  TAG                     = QueryController.class.getSimpleName();


    /**
     * The query is final and stays fixed for the controller's life, while the context is cleared
     * again by dispose.
     */
    public QueryController( String identifier, IExtensionContext context, Query query )
    {
        _identifier = identifier;
        _extContext = context;
        _query = query;
    }


    /**
     * Answers the query given to the constructor, so callers can build further queries from it.
     */
    public Query getQuery()
    {
        return _query;
    }


    /**
     * The listeners are removed first, while the query still holds them, and only then is the
     * context cleared, since every dispatch reads it.
     */
    public void        dispose()
    {
        removeValueEventListener();
        removeChildEventListener();
        _extContext = null;
    }


    ///////////////////////////////////////////////////////////
    //  LISTENERS
    ///////////////////////////////////////////////////////////

    /**
     * False when a value listener is there already.
     */
    public boolean addValueEventListener()
    {
        Logger.d( TAG, "addValueEventListener( %s )", _identifier );
        try
        {
            // If registering throws, the field stays null and the exception is logged, so the call
            // answers false and a later call can try again.
            if (_valueEventListener == null)
            {
                ValueEventListener listener = new ValueEventListener()
                {
                    @Override
                    public void onDataChange( DataSnapshot snapshot )
                    {
                        // A value event has no previous sibling, so null is passed and the event
                        // carries a JSON null.
                        dispatchSnapshot( "value", snapshot, null );
                    }

                    @Override
                    public void onCancelled( DatabaseError error )
                    {
                        // The listener field is not cleared on cancel, so a later add still
                        // answers false until remove runs.
                        dispatchCancelled( error );
                    }
                };
                // The field is set only after registration succeeds, so a failed add leaves
                // nothing to remove.
                _query.addValueEventListener( listener );
                _valueEventListener = listener;
                return true;
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean removeValueEventListener()
    {
        Logger.d( TAG, "removeValueEventListener( %s )", _identifier );
        try
        {
            if (_valueEventListener != null)
            {
                // The field is cleared only after removal succeeds; if it throws, the listener
                // stays recorded and the method answers false.
                _query.removeEventListener( _valueEventListener );
                _valueEventListener = null;
                return true;
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    /**
     * False when a child listener is there already.
     */
    public boolean addChildEventListener()
    {
        Logger.d( TAG, "addChildEventListener( %s )", _identifier );
        try
        {
            if (_childEventListener == null)
            {
                ChildEventListener listener = new ChildEventListener()
                {
                    @Override
                    public void onChildAdded( DataSnapshot snapshot, String previousChildName )
                    {
                        // previousChildName is the key of the sibling just before this child in
                        // the query's order, or null for the first; with scores bo 10, cy 20, ann
                        // 30 the adds arrive as bo after null, cy after bo, ann after cy.
                        dispatchSnapshot( "child_added", snapshot, previousChildName );
                    }

                    @Override
                    public void onChildChanged( DataSnapshot snapshot, String previousChildName )
                    {
                        dispatchSnapshot( "child_changed", snapshot, previousChildName );
                    }

                    @Override
                    public void onChildRemoved( DataSnapshot snapshot )
                    {
                        // Removal carries no previous sibling, so null is sent.
                        dispatchSnapshot( "child_removed", snapshot, null );
                    }

                    @Override
                    public void onChildMoved( DataSnapshot snapshot, String previousChildName )
                    {
                        dispatchSnapshot( "child_moved", snapshot, previousChildName );
                    }

                    @Override
                    public void onCancelled( DatabaseError error )
                    {
                        dispatchCancelled( error );
                    }
                };
                _query.addChildEventListener( listener );
                _childEventListener = listener;
                return true;
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean removeChildEventListener()
    {
        Logger.d( TAG, "removeChildEventListener( %s )", _identifier );
        try
        {
            if (_childEventListener != null)
            {
                _query.removeEventListener( _childEventListener );
                _childEventListener = null;
                return true;
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    ///////////////////////////////////////////////////////////
    //  EVENTS
    ///////////////////////////////////////////////////////////

    protected void dispatchEvent( String code, JSONObject data )
    {
        // The event code becomes the status code and the JSON text its level. After dispose the
        // context is null and this throws, which both callers catch and log.
        _extContext.dispatchEvent( code, data.toString() );
    }


    /**
     * Builds {identifier, key, value, previousChildName}; for a reference at /value/board/ holding
     * ann 1 this becomes
     * {"identifier":"/value/board/","key":"board","value":{"ann":1},"previousChildName":null}.
     */
    private void dispatchSnapshot( String code, DataSnapshot snapshot, String previousChildName )
    {
        try
        {
            JSONObject data = new JSONObject();
            data.put( "identifier", _identifier );
            // org.json drops a key that is put with a Java null, so JSONObject.NULL keeps "key"
            // present when the snapshot has none.
            data.put( "key", snapshot.getKey() == null ? JSONObject.NULL : snapshot.getKey() );
            data.put( "value", toJSON( snapshot ) );
            data.put( "previousChildName", previousChildName == null ? JSONObject.NULL : previousChildName );
            dispatchEvent( code, data );
        }
        catch (Exception e)
        {
            // A failure here is only logged; ActionScript receives no event for that callback.
            Errors.handleException( e );
        }
    }


    private void dispatchCancelled( DatabaseError error )
    {
        try
        {
            // A cancelled event carries only the identifier and the error's message, with no key
            // or value.
            dispatchEvent( "cancelled", new JSONObject().put( "identifier", _identifier ).put( "message", error.getMessage() ) );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
    }


    /**
     * Walks the children, so that they keep the query's order.
     */
    private static Object toJSON( DataSnapshot snapshot ) throws JSONException
    {
        // A leaf is wrapped directly; JSONObject.wrap turns a null value into JSONObject.NULL.
        if (!snapshot.hasChildren())
        {
            return JSONObject.wrap( snapshot.getValue() );
        }
        // Children are put in the order the snapshot iterates them, so a query ordered by score
        // with bo 10, dee 10, cy 20 and ann 30 produces keys bo, dee, cy, ann, provided the
        // JSONObject keeps insertion order.
        JSONObject json = new JSONObject();
        for (DataSnapshot child : snapshot.getChildren())
        {
            json.put( child.getKey(), toJSON( child ) );
        }
        return json;
    }


    /**
     * Sent with every event so ActionScript can tell which query fired.
     */
    protected final String                              _identifier;
    /**
     * Set to null by dispose; dispatchEvent reads it.
     */
    private IExtensionContext                           _extContext;
    private final Query                                 _query;
    /**
     * Null means no value listener is registered; it doubles as the guard for add and remove.
     */
    private ValueEventListener                          _valueEventListener;
    /**
     * Null means no child listener is registered, guarding the child add and remove in the same
     * way.
     */
    private ChildEventListener                          _childEventListener;
}
