/*
 * Native function that registers a value to be written at a stored database reference when the
 * client disconnects. It reads the reference identifier, a value object and an optional completion
 * identifier. It converts the value through ObjectTypeUtils and returns whether the controller
 * accepted the write.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

public class SetValueFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext c = (DatabaseContext) context;

            Boolean ok          = false;
            String  ref         = args[0].getAsString();
            FREObject fValue    = args[1];
            FREObject fOnCompl  = args[2];
            // A null third argument means no completion identifier is passed on.
            String  onComplete  = (fOnCompl == null) ? null : fOnCompl.getAsString();

            // The inner try stops conversion or lookup failures from escaping, so the call still
            // returns false rather than null.
            try
            {
                Object value = ObjectTypeUtils.valueFromValueWithProperties( fValue );

                DatabaseReferenceController databaseReference = c.controller().getReferenceByIdentifier( ref );
                if (databaseReference != null)
                {
                    ok = databaseReference.onDisconnect_setValue( value, onComplete );
                }
            }
            catch (Exception e)
            {
                Errors.handleException( e );
            }
            result = FREObject.newObject( ok );

        } catch (Exception e)
        {
            // Reached only when reading the arguments or building the result fails, and the result
            // then stays null.
            Errors.handleException( context, e );
        }
        return result;
    }

}
