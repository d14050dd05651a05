/*
 * An extension function that maps a stored reference id to the id of that reference's database
 * root. It looks up the DatabaseReferenceController and takes the root of its reference. It stores
 * the root through the shared DatabaseController and returns the resulting identifier as a string
 * FREObject.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.google.firebase.database.DatabaseReference;

public class GetRootFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext _context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext context = (DatabaseContext) _context;

            // Stays "" when the given id names no stored reference, e.g. one already disposed.
            String identifier = "";
            // A missing or null argument throws here and ends in the catch below, returning null.
            String referenceId = args[0].getAsString();

            DatabaseReferenceController ref = context.controller().getReferenceByIdentifier( referenceId );
            if (ref != null)
            {
                DatabaseReference dRef = ref.getReference().getRoot();
                // Identifiers are built from the database and path, so the root always maps to its
                // database's URL and "/" and reuses any existing root controller.
                identifier = context.controller().storeReference( dRef );
            }

            // Sent as a string even when empty, so callers test for "" rather than null on a
            // lookup miss.
            result = FREObject.newObject( identifier );
        }
        catch (Exception e)
        {
            Errors.handleException( _context, e );
        }
        return result;
    }
}
