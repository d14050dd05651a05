/*
 * Wraps a FirebaseDatabase for the extension and hands out string identifiers standing for
 * DatabaseReference and Query objects, so ActionScript callers refer to them by id. Reference ids
 * are derived from database URL and path, so repeated lookups of one location share a
 * DatabaseReferenceController, while each stored query gets a fresh UUID. Both maps hold their
 * controllers until disposeByIdentifier removes them. Every database call resolves the instance
 * through getDatabase, and API methods pass exceptions to Errors.handleException and return a
 * fallback such as "" or false.
 */
package com.elsarix.extension.firebase.database.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.Logger;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.HashMap;
import java.util.UUID;

public class DatabaseController
        extends ActivityStateListener
{

    public static final String  TAG                     = DatabaseController.class.getSimpleName();


    public DatabaseController( IExtensionContext context )
    {
        _extContext = context;

        _references = new HashMap<>();
        _queries = new HashMap<>();

        // Null selects the default database until setDatabaseUrl is called.
        _databaseUrl = null;
    }


    public String version()
    {
        // A fixed string rather than a value read from the SDK, unlike getSdkVersion.
        return "22.0.0";
    }


    public void setDatabaseUrl(String databaseUrl) {
       Logger.d( TAG, "setDatabaseUrl( %s )", databaseUrl );
       // getDatabase reads this on every call, so only later calls are affected; references
       // already stored keep the database they were created from.
       _databaseUrl = databaseUrl;
    }


    private FirebaseDatabase getDatabase() {
        // The value "_" is handled like null and selects the default instance.
        if(_databaseUrl != null && !_databaseUrl.equals("_")) {
            return FirebaseDatabase.getInstance(_databaseUrl);
        } else {
            return FirebaseDatabase.getInstance();
        }
    }


    public void        dispose()
    {
        // Only the context is cleared; controllers in the maps are not disposed here.
        _extContext = null;
    }


    ///////////////////////////////////////////////////////////
    //  API
    ///////////////////////////////////////////////////////////

    public boolean setPersistenceEnabled(boolean enabled)
    {
        Logger.d( TAG, "setPersistenceEnabled( %b )", enabled );
        try
        {
            FirebaseDatabase db = getDatabase();
            // The SDK accepts this only before the instance is otherwise used; a rejection lands
            // in the catch and the method returns false.
            db.setPersistenceEnabled( enabled );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return false;
    }


    public String getSdkVersion()
    {
        Logger.d( TAG, "getSdkVersion()" );
        try
        {
            return FirebaseDatabase.getSdkVersion();
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }

        return "";
    }


    public String getReference( String path )
    {
        Logger.d( TAG, "getReference( %s )", path );
        try
        {
            FirebaseDatabase db = getDatabase();
            DatabaseReference ref;
            // A null or empty path yields the root reference of the database.
            if (path != null && !path.isEmpty())
            {
                ref = db.getReference( path );
            }
            else
            {
                ref = db.getReference();
            }
            return storeReference( ref );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return "";
    }


    public String getReferenceFromUrl( String url )
    {
        Logger.d( TAG, "getReferenceFromUrl( %s )", url );
        try
        {
            // A null or empty url returns "" without touching the database.
            if (url != null && !url.isEmpty())
            {
                FirebaseDatabase db = getDatabase();
                DatabaseReference ref = db.getReferenceFromUrl( url );
                return storeReference( ref );
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return "";
    }


    public void        purgeOutstandingWrites()
    {
        Logger.d( TAG, "purgeOutstandingWrites()" );
        try
        {
            FirebaseDatabase db = getDatabase();
            db.purgeOutstandingWrites();
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
    }


    public void        goOnline()
    {
        Logger.d( TAG, "goOnline()" );
        try
        {
            FirebaseDatabase db = getDatabase();
            db.goOnline();
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
    }


    public void        goOffline()
    {
        Logger.d( TAG, "goOffline()" );
        try
        {
            FirebaseDatabase db = getDatabase();
            db.goOffline();
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
    }


    ///////////////////////////////////////////////////////////
    //  REFERENCE HANDLING
    ///////////////////////////////////////////////////////////

    public DatabaseReferenceController getReferenceByIdentifier( String identifier )
    {
        Logger.d( TAG, "getReferenceByIdentifier( %s )", identifier );
        // Returns null for an id that was never stored or has been disposed.
        return _references.get( identifier );
    }


    public QueryController getQueryByIdentifier( String identifier )
    {
        Logger.d( TAG, "getQueryByIdentifier( %s )", identifier );
        return _queries.get( identifier );
    }


    /**
     * Both maps are checked so callers need not know whether the id names a reference or a query;
     * each controller found is disposed before removal.
     */
    public void disposeByIdentifier( String identifier )
    {
        Logger.d( TAG, "disposeByIdentifier( %s )", identifier );
        DatabaseReferenceController c = _references.get( identifier );
        if (c != null)
        {
            c.dispose();
            _references.remove( identifier );
        }

        QueryController q = _queries.get( identifier );
        if (q != null)
        {
            q.dispose();
            _queries.remove( identifier );
        }
    }


    /**
     * References with the same path in the same database share one controller. Disposing that
     * identifier therefore affects every caller holding it.
     */
    public String storeReference( DatabaseReference ref )
    {
        if (ref == null)
        {
            return "";
        }

        String id = generateIdentifierForReference( ref );
        // An existing controller is kept and the new ref is dropped, so the same id comes back for
        // the same location.
        if (!_references.containsKey( id ))
        {
            DatabaseReferenceController  controller = new DatabaseReferenceController( id, _extContext, ref );
            _references.put( id, controller );
        }

        return id;
    }


    public String storeQuery( Query query )
    {
        if (query == null)
        {
            return "";
        }

        // A random id means identical queries are never shared: each call creates and stores a new
        // QueryController.
        String id = UUID.randomUUID().toString();
        QueryController q = new QueryController( id, _extContext, query );
        _queries.put( id, q );

        return id;
    }


    // This method generates an id for a reference based on its database and path.
    // That way multiple instances (with the same database and path) get the same
    // DatabaseReferenceController

    private String generateIdentifierForReference( DatabaseReference ref )
    {
        // The root has a null key and contributes its database's URL and "/". For example,
        // "users/abc" builds url + "/" + "users/" + "abc/", giving url + "/users/abc/".
        String self = "/";
        if (ref.getKey() != null) self = ref.getKey() + "/";

        // Recursion climbs to the root first, so the id grows from the database URL outward, one
        // segment per level.
        if (ref.getParent() != null)
        {
            return generateIdentifierForReference( ref.getParent() ) + self;
        }
        return ref.toString() + self;
    }


    /**
     * Not final because dispose sets it to null; controllers created after that receive a null
     * context.
     */
    private IExtensionContext                           _extContext;

    private final HashMap<String,DatabaseReferenceController>               _references;
    private final HashMap<String,QueryController>                            _queries;

    private String _databaseUrl;
}
