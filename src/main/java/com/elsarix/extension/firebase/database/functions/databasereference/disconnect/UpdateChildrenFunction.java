/*
 * Queues a multi-path update to run when the client disconnects. The second argument is an
 * ActionScript array of objects with path and valueWithProperties properties; these are copied
 * into a path-to-value map and passed to onDisconnect_updateChildren on the reference found by the
 * first argument's identifier. The Boolean result is false when the identifier is unknown or
 * building the map throws, and a failure before that returns null.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

import java.util.HashMap;

public class UpdateChildrenFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			DatabaseContext ctx = (DatabaseContext) context;

			boolean success = false;

			String referenceId = args[0].getAsString();
			FREArray childUpdatesObjects = (FREArray) args[1];

			try
			{
				HashMap<String, Object> childUpdates = new HashMap<>();

				for ( long i = 0; i < childUpdatesObjects.getLength(); i++ )
				{
					FREObject child = childUpdatesObjects.getObjectAt( i );
					String path = child.getProperty( "path" ).getAsString();
					FREObject valueWithPropertiesObj = child.getProperty( "valueWithProperties" );
					Object val = null;
					// A null property object stores null under the path. A path given twice keeps
					// the value of its later entry, because HashMap.put replaces the earlier one.
					if (valueWithPropertiesObj != null)
					{
						val = ObjectTypeUtils.valueFromValueWithProperties( valueWithPropertiesObj );
					}
					childUpdates.put( path, val );
				}

				DatabaseReferenceController databaseReference = ctx.controller().getReferenceByIdentifier( referenceId );
				if ( databaseReference != null )
				{
					success = databaseReference.onDisconnect_updateChildren( childUpdates );
				}
			}
			catch ( Exception e )
			{
				Errors.handleException( e );
			}

			result = FREObject.newObject( success );
		}
		catch ( Exception e )
		{
			Errors.handleException( context, e );
		}
		return result;
	}
}
