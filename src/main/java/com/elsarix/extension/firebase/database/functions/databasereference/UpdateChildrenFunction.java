/*
 * Applies a batch of child writes to a stored database reference. The second argument is parsed as
 * a JSON array of {path, valueWithProperties} entries and turned into a path-to-value map. The
 * reference is then looked up by the identifier in the first argument, and its updateChildren
 * result is returned as a Boolean. A parse or lookup failure gives false, while a failure reading
 * the arguments returns null.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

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
			String val = args[1].getAsString();

			try
			{
				HashMap<String, Object> childUpdates = new HashMap<>();

				JSONArray jsonArray = new JSONArray(val);
				for ( int i = 0 ; i < jsonArray.length() ; i++ )
				{
					JSONObject child = jsonArray.getJSONObject(i);
					String path = child.getString("path");
					// isNull is true both for an explicit JSON null and for a missing key, so
					// either one maps the path to null. A path that appears twice keeps only its
					// last entry.
					if ( child.isNull("valueWithProperties") )
					{
						childUpdates.put( path, null );
					}
					else
					{
						childUpdates.put( path, ObjectTypeUtils.valueFromValueWithProperties( child.getJSONObject("valueWithProperties") ) );
					}
				}

				DatabaseReferenceController databaseReference = ctx.controller().getReferenceByIdentifier( referenceId );
				if ( databaseReference != null )
				{
					success = databaseReference.updateChildren( childUpdates );
				}
			}
			catch ( Throwable e )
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
