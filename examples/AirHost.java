/*
 * Runs as a single JUnit test that plays the AIR runtime. It builds the Activity first, because
 * every context is attached to it before any call. It then replays the calls file through each
 * context's function map, turning JSON arguments into FRE objects with toFREObject, and at the end
 * disposes every context and then its extension. Saved results live in _saved: the replay loop
 * writes them and toFREObject reads them back for "$name" arguments, so a name must be assigned on
 * an earlier line than the one that uses it.
 */
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthExtension;
import com.elsarix.extension.firebase.database.DatabaseExtension;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Does the AIR runtime's part, on Robolectric's Android: starts an Activity (launched with the URL
 * in -Dlaunch as its data, when given), loads both extensions, and runs the calls in the file named
 * by -Dcalls, one a line:  [name =] auth|database function [JSON array of arguments]
 * A string "$name" stands for the result saved under that name. Prints each call, its result and
 * each event that the contexts dispatch.
 *   mvn -q test -Dtest=AirHost -Dcalls=examples/calls.txt
 */
@RunWith( RobolectricTestRunner.class )
public class AirHost
{
    @Test
    public void run() throws Exception
    {
        // ACTION_MAIN with no data is a plain launch. With -Dlaunch set, the Activity sees that
        // URL through getIntent().getData(), which is what checkLaunchOptions reads.
        Intent intent = new Intent( Intent.ACTION_MAIN );
        if (System.getProperty( "launch" ) != null)
        {
            intent.setData( Uri.parse( System.getProperty( "launch" ) ) );
        }
        // setup() takes the Activity through its start-up callbacks, so it is already resumed when
        // the contexts are attached to it.
        Activity activity = Robolectric.buildActivity( Activity.class, intent ).setup().get();

        // Map.of gives no fixed iteration order, so the two extensions may be initialised and
        // disposed in either order.
        Map<String, FREExtension> extensions = Map.of( "auth", new AuthExtension(), "database", new DatabaseExtension() );
        Map<String, FREContext> contexts = new HashMap<>();
        for (Map.Entry<String, FREExtension> extension : extensions.entrySet())
        {
            extension.getValue().initialize();
            // Both extensions only log the context type and return a new context on every call.
            FREContext context = extension.getValue().createContext( "" );
            String name = extension.getKey();
            // The lambda captures the map key, so each printed event names the extension it came
            // from, e.g. "    event auth checkLaunchOptions:complete {...}".
            context.attachToHost( activity, ( code, level ) -> System.out.println( "    event " + name + " " + code + " " + level ) );
            contexts.put( name, context );
        }

        // Without -Dcalls the default path is used, resolved against the working directory.
        String calls = System.getProperty( "calls", "examples/calls.txt" );
        for (String line : Files.readAllLines( Paths.get( calls ) ))
        {
            line = line.trim();
            // Trimming comes first, so indented blank or # lines are skipped too.
            if (line.isEmpty() || line.startsWith( "#" ))
            {
                continue;
            }
            System.out.println( "> " + line );
            String saveAs = null;
            // A line counts as an assignment only when it starts with a word followed by =. "u =
            // auth getCurrentUser" gives saveAs "u" and the line "auth getCurrentUser", while an =
            // inside the JSON arguments does not match because the line must start with the name.
            if (line.matches( "^\\w+\\s*=.*" ))
            {
                saveAs = line.substring( 0, line.indexOf( '=' ) ).trim();
                line = line.substring( line.indexOf( '=' ) + 1 ).trim();
            }
            // The limit of 3 keeps the JSON text whole even when it holds spaces: "database
            // updateChildren ["$r", {"a": 1}]" splits into the extension, the function and one
            // JSON string.
            String[] parts = line.split( "\\s+", 3 );
            FREContext context = contexts.get( parts[0] );
            // An unknown extension, a line with only one word, or a name missing from getFunctions
            // all end up as null here.
            FREFunction function = (context == null || parts.length < 2) ? null : context.getFunctions().get( parts[1] );
            if (function == null)
            {
                System.out.println( "  no such function" );
                continue;
            }
            // With no third part the call gets zero arguments; malformed JSON throws and ends the
            // whole run.
            JSONArray json = new JSONArray( parts.length > 2 ? parts[2] : "[]" );
            FREObject[] args = new FREObject[json.length()];
            for (int i = 0; i < args.length; i++)
            {
                args[i] = toFREObject( json.get( i ) );
            }
            // The context passed in is the same one whose map supplied the function.
            FREObject result = function.call( context, args );
            System.out.println( "  = " + result );
            if (saveAs != null)
            {
                // The result is stored even when it is null, and a later assignment to the same
                // name replaces it.
                _saved.put( saveAs, result );
            }
        }

        for (Map.Entry<String, FREContext> context : contexts.entrySet())
        {
            // Each context is disposed before its extension, which is looked up by the same key.
            context.getValue().dispose();
            extensions.get( context.getKey() ).dispose();
        }
    }


    /**
     * Converts one parsed JSON value to its FRE counterpart, recursing into arrays and objects. A
     * string that starts with $ is a reference: "$u" returns the result saved as "u", or null if
     * no such name was saved. Integer is tested before Number so a small whole number stays an
     * int, while any other Number, such as 1.5, becomes a double. JSONObject.NULL and any other
     * type fall through to null.
     */
    private FREObject toFREObject( Object json ) throws Exception
    {
        if (json instanceof String && ((String) json).startsWith( "$" ))
        {
            return _saved.get( ((String) json).substring( 1 ) );
        }
        if (json instanceof String)     return FREObject.newObject( (String) json );
        if (json instanceof Boolean)    return FREObject.newObject( (Boolean) json );
        if (json instanceof Integer)    return FREObject.newObject( (Integer) json );
        if (json instanceof Number)     return FREObject.newObject( ((Number) json).doubleValue() );
        if (json instanceof JSONArray)
        {
            JSONArray array = (JSONArray) json;
            FREArray result = FREArray.newArray( array.length() );
            for (int i = 0; i < array.length(); i++)
            {
                result.setObjectAt( i, toFREObject( array.get( i ) ) );
            }
            return result;
        }
        if (json instanceof JSONObject)
        {
            // Builds an ActionScript Object with no constructor arguments and copies each JSON key
            // onto it as a property.
            FREObject result = FREObject.newObject( "Object", null );
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); )
            {
                String key = keys.next();
                result.setProperty( key, toFREObject( ((JSONObject) json).get( key ) ) );
            }
            return result;
        }
        return null;
    }


    /**
     * Results kept by name for the rest of the run: the call loop writes them and toFREObject
     * reads them.
     */
    private final Map<String, FREObject> _saved = new HashMap<>();
}
