/*
 * Drives the database context through its function table and checks DatabaseController directly.
 * References and queries are passed around as identifier strings answered by getReferenceFromUrl
 * or by the order, limit and bound functions. Data is written through updateChildren as a JSON
 * array of {path, valueWithProperties} entries built by score and typed, and read back from value
 * events that the attached lambda records as "code level" in _events. keys and value turn those
 * events into short strings, so most assertions compare ordered key lists or JSON text.
 */
package com.elsarix.extension.firebase.database;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.controller.DatabaseController;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/**
 * The Database context as the AIR host drives it, and DatabaseController's Java calls. Each test
 * works below its own path, as the database lives as long as the process.
 */
@RunWith( RobolectricTestRunner.class )
public class DatabaseTest
{
    @Before
    public void setUp()
    {
        // A fresh context per test, with every status event recorded as code, a space, then level.
        _context = (DatabaseContext) new DatabaseExtension().createContext( "" );
        _context.attachToHost( Robolectric.buildActivity( Activity.class ).setup().get(), ( code, level ) -> _events.add( code + " " + level ) );
    }


    @Test
    public void getReferenceFromUrlNamesOneControllerByItsPath()
    {
        // The identifier is the normalised path with a leading and a trailing slash.
        String id = ref( "users/abc" );
        assertEquals( "/users/abc/", id );
        // A doubled or trailing slash normalises to the same identifier, which answers the very
        // same reference object.
        assertSame( _context.controller().getReferenceByIdentifier( id ), _context.controller().getReferenceByIdentifier( ref( "users//abc/" ) ) );
        // An empty URL answers an empty identifier.
        assertEquals( "", call( "getReferenceFromUrl", str( "" ) ).getAsString() );
    }


    @Test
    public void getRootAnswersTheRootOrEmptyForAnUnknownIdentifier()
    {
        // Any reference below the root answers "/" as its root; an unknown identifier answers "".
        assertEquals( "/", call( "getRoot", str( ref( "root/a/b" ) ) ).getAsString() );
        assertEquals( "", call( "getRoot", str( "no-such-reference" ) ).getAsString() );
    }


    @Test
    public void updateChildrenWritesSeveralPathsAtOnceAndKeepsTheLastOfARepeatedPath() throws Exception
    {
        String board = ref( "update/board" );
        call( "addValueListener", str( board ) );
        // The repeated path "ann" keeps its last value 3, and "bo/x" writes a nested child; the
        // listener sees one initial event plus one for the whole write, so there are two events.
        assertTrue( call( "updateChildren", str( board ), str( "[" + score( "ann", 1 ) + "," + score( "bo/x", 2 ) + "," + score( "ann", 3 ) + "]" ) ).getAsBool() );
        assertEquals( 2, _events.size() );
        assertEquals( "{\"ann\":3,\"bo\":{\"x\":2}}", value() );
        // A null valueWithProperties deletes the child at that path.
        write( board, "{\"path\":\"ann\",\"valueWithProperties\":null}" );
        assertEquals( "{\"bo\":{\"x\":2}}", value() );
        // An unknown identifier and text that is not a JSON array both answer false.
        assertFalse( call( "updateChildren", str( "no-such-reference" ), str( "[]" ) ).getAsBool() );
        assertFalse( call( "updateChildren", str( board ), str( "not json" ) ).getAsBool() );
    }


    @Test
    public void aValueListenerIsOneAnIdentifierAndStopsWhenRemoved()
    {
        String board = ref( "value/board" );
        write( board, score( "ann", 1 ) );
        assertTrue( call( "addValueListener", str( board ) ).getAsBool() );
        // The first event is the listener's initial value; the identifier's slashes are escaped by
        // org.json.
        assertEquals( "value {\"identifier\":\"\\/value\\/board\\/\",\"key\":\"board\",\"value\":{\"ann\":1},\"previousChildName\":null}", _events.get( 0 ) );
        assertFalse( call( "addValueListener", str( board ) ).getAsBool() );
        assertTrue( call( "removeValueListener", str( board ) ).getAsBool() );
        assertFalse( call( "removeValueListener", str( board ) ).getAsBool() );
        // After removal a write no longer reaches the listener, so the event count stays at one.
        write( board, score( "ann", 2 ) );
        assertEquals( 1, _events.size() );
        assertFalse( call( "addValueListener", str( "no-such-reference" ) ).getAsBool() );
    }


    @Test
    public void aChildListenerTellsAddedMovedChangedAndRemovedChildrenInTheQueryOrder() throws Exception
    {
        String board = ref( "child/board" );
        write( board, score( "ann", 30 ) + "," + score( "bo", 10 ) + "," + score( "cy", 20 ) );
        // orderByValue answers a new query identifier, and the child listener is added to that
        // query rather than the reference.
        String byScore = call( "orderByValue", str( board ) ).getAsString();
        assertTrue( call( "addChildListener", str( byScore ) ).getAsBool() );
        assertFalse( call( "addChildListener", str( byScore ) ).getAsBool() );
        // By score the order is bo 10, cy 20, ann 30, and each add names the child just before it.
        assertEquals( List.of( "child_added bo null", "child_added cy bo", "child_added ann cy" ), summaries() );
        _events.clear();
        // bo goes to 40 and cy is deleted in one write: cy is removed first, then bo moves after
        // ann and changes.
        write( board, score( "bo", 40 ) + ",{\"path\":\"cy\",\"valueWithProperties\":null}" );
        assertEquals( List.of( "child_removed cy null", "child_moved bo ann", "child_changed bo ann" ), summaries() );
        assertTrue( call( "removeChildListener", str( byScore ) ).getAsBool() );
        assertFalse( call( "removeChildListener", str( byScore ) ).getAsBool() );
    }


    @Test
    public void orderByChildSortsInFirebasesOrderOfTypesThenByKey() throws Exception
    {
        String players = ref( "order/players" );
        write( players, typed( "p1/rank", "String", "\"b\"" ) + "," + typed( "p2/rank", "int", "5" ) + "," + typed( "p3/rank", "Boolean", "true" )
                + "," + typed( "p4/name", "String", "\"x\"" ) + "," + typed( "p5/rank", "Boolean", "false" ) + "," + typed( "p0/rank", "int", "5" ) );
        // Children missing the child come first (p4), then false, true, numbers and strings; p0
        // and p2 tie at 5 and are ordered by key.
        assertEquals( "p4,p5,p3,p0,p2,p1", keys( call( "orderByChild", str( players ), str( "rank" ) ).getAsString() ) );
    }


    @Test
    public void orderByKeyPutsIntegerKeysFirstAndOrderByPriorityFallsBackToTheKey() throws Exception
    {
        String board = ref( "keys/board" );
        write( board, score( "b", 1 ) + "," + score( "10", 2 ) + "," + score( "a", 3 ) + "," + score( "9", 4 ) );
        // Integer keys sort numerically first, so 9 comes before 10, then other keys as strings;
        // with no priorities set, the priority order falls back to the same key order.
        assertEquals( "9,10,a,b", keys( call( "orderByKey", str( board ) ).getAsString() ) );
        assertEquals( "9,10,a,b", keys( call( "orderByPriority", str( board ) ).getAsString() ) );
    }


    @Test
    public void limitToFirstAndLimitToLastKeepTheEndsOfTheOrder() throws Exception
    {
        String byScore = scoreboard( "limits" );
        // The order is bo, dee, cy, ann, so the first two are bo and dee and the last two are cy
        // and ann.
        assertEquals( "bo,dee", keys( call( "limitToFirst", str( byScore ), FREObject.newObject( 2 ) ).getAsString() ) );
        assertEquals( "cy,ann", keys( call( "limitToLast", str( byScore ), FREObject.newObject( 2 ) ).getAsString() ) );
    }


    @Test
    public void startAtEndAtAndEqualToBoundTheOrderWithAnOptionalKey() throws Exception
    {
        String byScore = scoreboard( "bounds" );
        // Number, int and uint are all read as doubles, so these bounds all compare as numbers.
        assertEquals( "cy,ann", keys( bound( "startAt", byScore, "Number", 20, null ) ) );
        // With key dee, the children scoring 10 count from dee on, which excludes bo.
        assertEquals( "dee,cy,ann", keys( bound( "startAt", byScore, "int", 10, "dee" ) ) );
        assertEquals( "bo,dee", keys( bound( "endAt", byScore, "uint", 10, null ) ) );
        assertEquals( "bo", keys( bound( "endAt", byScore, "Number", 10, "bo" ) ) );
        assertEquals( "bo,dee", keys( bound( "equalTo", byScore, "int", 10, null ) ) );
        assertEquals( "dee", keys( bound( "equalTo", byScore, "int", 10, "dee" ) ) );
        // Strings sort after numbers, so a string end bound keeps every numeric child.
        assertEquals( "bo,dee,cy,ann", keys( bound( "endAt", byScore, "String", "a", null ) ) );
        // An unknown identifier gives an empty identifier back.
        assertEquals( "", bound( "startAt", "no-such-reference", "int", 1, null ) );
    }


    @Test
    public void aSecondOrderByOrLimitOrALimitUnderOneAnswersNullAndEachQueryIsNew()
    {
        String board = ref( "rules/board" );
        String byKey = call( "orderByKey", str( board ) ).getAsString();
        // Each call makes a new query with its own identifier, even on the same reference.
        assertNotEquals( byKey, call( "orderByKey", str( board ) ).getAsString() );
        // A second ordering on a query that is already ordered answers null.
        assertNull( call( "orderByValue", str( byKey ) ) );
        // A limit of zero answers null, as does a second limit on a limited query.
        assertNull( call( "limitToFirst", str( board ), FREObject.newObject( 0 ) ) );
        String first = call( "limitToFirst", str( board ), FREObject.newObject( 1 ) ).getAsString();
        assertNull( call( "limitToLast", str( first ), FREObject.newObject( 1 ) ) );
        // Failures are sent as "error" events; the second one carries the message for the zero
        // limit.
        assertEquals( "error Limit must be a positive integer!", _events.get( 1 ) );
        assertEquals( "", call( "orderByChild", str( "no-such-reference" ), str( "x" ) ).getAsString() );
    }


    @Test
    public void onDisconnectWritesWaitForGoOfflineAndCancelDropsThem() throws Exception
    {
        String presence = ref( "presence" );
        write( presence, typed( "cy", "String", "\"here\"" ) );
        call( "addValueListener", str( presence ) );
        // Only this call passes a completion id, so it alone sends a complete event, tagged with
        // that id.
        assertTrue( call( "onDisconnect_setValue", str( ref( "presence/ann" ) ), fre( "String", "\"away\"" ), str( "done-1" ) ).getAsBool() );
        assertEquals( "onDisconnect_setValue:complete {\"onComplete\":\"done-1\"}", _events.get( 1 ) );
        // The update is built as an array of FRE objects with path and valueWithProperties, not as
        // JSON text.
        FREArray update = FREArray.newArray( 1 );
        update.setObjectAt( 0, FREObject.newObject( "Object", null ) );
        update.getObjectAt( 0 ).setProperty( "path", str( "status" ) );
        update.getObjectAt( 0 ).setProperty( "valueWithProperties", fre( "String", "\"left\"" ) );
        assertTrue( call( "onDisconnect_updateChildren", str( ref( "presence/bo" ) ), update ).getAsBool() );
        assertTrue( call( "onDisconnect_removeValue", str( ref( "presence/cy" ) ) ).getAsBool() );
        // A null completion id means no complete event.
        assertTrue( call( "onDisconnect_setValue", str( ref( "presence/dee" ) ), fre( "int", "1" ), null ).getAsBool() );
        assertTrue( call( "onDisconnect_cancel", str( ref( "presence/dee" ) ) ).getAsBool() );
        // Two events, the listener's initial value and the one complete, show none of the queued
        // writes has run yet.
        assertEquals( 2, _events.size() );

        _context.controller().goOffline();
        // Going offline runs the queued writes: ann and bo are written and cy is removed, while
        // dee's cancelled write never happens.
        assertEquals( "{\"ann\":\"away\",\"bo\":{\"status\":\"left\"}}", value() );
        assertFalse( call( "onDisconnect_removeValue", str( "no-such-reference" ) ).getAsBool() );
    }


    @Test
    public void getObjectByTypeReadsEachTypeFromEitherForm() throws Exception
    {
        assertEquals( "s", ObjectTypeUtils.getObjectByType( str( "s" ), "String", null, null ) );
        assertEquals( true, ObjectTypeUtils.getObjectByType( FREObject.newObject( true ), "Boolean", null, null ) );
        // An int read as uint comes back as the double 3.0.
        assertEquals( 3.0, ObjectTypeUtils.getObjectByType( FREObject.newObject( 3 ), "uint", null, null ) );
        assertEquals( 4.5, ObjectTypeUtils.getObjectByType( null, "Number", new JSONObject( "{\"value\":4.5}" ), "value" ) );
        // A type outside String, Boolean and the number types reads as null.
        assertNull( ObjectTypeUtils.getObjectByType( str( "x" ), "Date", null, null ) );
        Object map = ObjectTypeUtils.valueFromValueWithProperties( new JSONObject( "{\"type\":\"Object\",\"properties\":[{\"name\":\"a\","
                + "\"valueWithProperties\":{\"type\":\"int\",\"value\":1}},{\"name\":\"b\",\"valueWithProperties\":null}]}" ) );
        assertEquals( 1.0, ((Map<?, ?>) map).get( "a" ) );
        // A property with a null valueWithProperties is kept in the map with a null value.
        assertTrue( ((Map<?, ?>) map).containsKey( "b" ) );
    }


    @Test
    public void controllerCallsSelectTheDatabaseAndDisposeAReference() throws Exception
    {
        DatabaseController controller = _context.controller();
        assertEquals( controller.version(), controller.getSdkVersion() );
        controller.setDatabaseUrl( "https://other.firebaseio.com" );
        // Persistence can be set before the first reference is taken, which answers true; after
        // that the same call answers false.
        assertTrue( controller.setPersistenceEnabled( true ) );
        String id = controller.getReference( "controller/board" );
        // Outside the default database the identifier holds the full database URL.
        assertEquals( "https://other.firebaseio.com/controller/board/", id );
        assertFalse( controller.setPersistenceEnabled( true ) );
        write( id, score( "ann", 1 ) );
        controller.purgeOutstandingWrites();
        controller.goOnline();
        // A null path answers the root of the selected database.
        assertEquals( "https://other.firebaseio.com/", controller.getReference( null ) );
        controller.setDatabaseUrl( "_" );
        // With the URL "_" the board is read back with no children.
        assertEquals( "", keys( call( "orderByKey", str( controller.getReference( "controller/board" ) ) ).getAsString() ) );

        call( "addValueListener", str( id ) );
        _events.clear();
        // Disposing drops the identifier and removes its listener, so the later write sends no
        // event.
        controller.disposeByIdentifier( id );
        assertNull( controller.getReferenceByIdentifier( id ) );
        controller.setDatabaseUrl( "https://other.firebaseio.com" );
        write( controller.getReference( "controller/board" ), score( "ann", 2 ) );
        assertTrue( _events.isEmpty() );
    }


    private FREObject call( String function, FREObject... args )
    {
        return _context.getFunctions().get( function ).call( _context, args );
    }


    private String ref( String path )
    {
        // Every reference lives on the same demo host; the function answers the identifier.
        return call( "getReferenceFromUrl", str( "https://demo.firebaseio.com/" + path ) ).getAsString();
    }


    private void write( String reference, String children )
    {
        // Entries are joined into a JSON array, and the write itself must succeed.
        assertTrue( call( "updateChildren", str( reference ), str( "[" + children + "]" ) ).getAsBool() );
    }


    /**
     * ann 30, bo 10, cy 20 and dee 10 below the path, ordered by score: bo, dee, cy, ann.
     */
    private String scoreboard( String path )
    {
        String board = ref( path );
        write( board, score( "ann", 30 ) + "," + score( "bo", 10 ) + "," + score( "cy", 20 ) + "," + score( "dee", 10 ) );
        // Answers the identifier of the value-ordered query, not of the reference.
        return call( "orderByValue", str( board ) ).getAsString();
    }


    private String bound( String function, String query, String type, Object value, String key )
    {
        FREObject typedValue = FREObject.newObject( "Object", null );
        typedValue.setProperty( "type", str( type ) );
        // A String value becomes an FRE string and any other value is taken as an Integer.
        typedValue.setProperty( "value", value instanceof String ? str( (String) value ) : FREObject.newObject( (Integer) value ) );
        // The key is passed only when given, otherwise the third argument is null.
        return call( function, str( query ), typedValue, key == null ? null : str( key ) ).getAsString();
    }


    /**
     * The keys of the query's children, in its order, as its value listener is told them.
     */
    private String keys( String query ) throws Exception
    {
        // Clearing first makes event 0 the new listener's initial value; substring(6) skips "value
        // ", and a query with no children gives an empty string. The listener stays attached
        // afterwards.
        _events.clear();
        call( "addValueListener", str( query ) );
        JSONObject value = new JSONObject( _events.get( 0 ).substring( 6 ) ).optJSONObject( "value" );
        List<String> keys = new ArrayList<>();
        for (Iterator<String> k = (value == null) ? List.<String>of().iterator() : value.keys(); k.hasNext(); )
        {
            keys.add( k.next() );
        }
        return String.join( ",", keys );
    }


    private String value() throws Exception
    {
        String last = _events.get( _events.size() - 1 );
        // The "value" field of the last event, as JSON text.
        return new JSONObject( last.substring( last.indexOf( ' ' ) + 1 ) ).get( "value" ).toString();
    }


    private List<String> summaries() throws Exception
    {
        List<String> summaries = new ArrayList<>();
        for (String event : _events)
        {
            JSONObject data = new JSONObject( event.substring( event.indexOf( ' ' ) + 1 ) );
            // Each event becomes code, key and previous child name, with a JSON null printed as
            // "null".
            summaries.add( event.substring( 0, event.indexOf( ' ' ) ) + " " + data.getString( "key" ) + " " + data.get( "previousChildName" ) );
        }
        return summaries;
    }


    private static String score( String path, int value )
    {
        // Every score is written as an int.
        return typed( path, "int", String.valueOf( value ) );
    }


    private static String typed( String path, String type, String value )
    {
        return "{\"path\":\"" + path + "\",\"valueWithProperties\":{\"type\":\"" + type + "\",\"value\":" + value + "}}";
    }


    private static FREObject fre( String type, String value ) throws Exception
    {
        JSONObject json = new JSONObject( "{\"value\":" + value + "}" );
        FREObject valueWithProperties = FREObject.newObject( "Object", null );
        valueWithProperties.setProperty( "type", str( type ) );
        // The value is parsed through JSON to tell a string from a number; numbers become FRE
        // ints.
        valueWithProperties.setProperty( "value", json.get( "value" ) instanceof String ? str( json.getString( "value" ) ) : FREObject.newObject( json.getInt( "value" ) ) );
        return valueWithProperties;
    }


    private static FREObject str( String value )
    {
        return FREObject.newObject( value );
    }


    /**
     * Filled by the lambda given to attachToHost in setUp.
     */
    private final List<String>  _events = new ArrayList<>();
    private DatabaseContext     _context;
}
