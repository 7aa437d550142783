/*
 * Adapts a CTProtectedRangeImpl to a Function from an Integer index into its security descriptor
 * array: kind 0 calls getSecurityDescriptorArray, kind 1 calls xgetSecurityDescriptorArray, and
 * any other kind inserts a new entry and returns it.
 */
package xmlbeans.adapters;

import java.util.function.Function;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTProtectedRangeImpl;

public final class ProtectedRangeDescriptorFunction
    implements Function
{

    public ProtectedRangeDescriptorFunction(CTProtectedRangeImpl ctprotectedrangeimpl, int i)
    {
        kind = i;
        impl = ctprotectedrangeimpl;
    }

    public final Object apply(Object obj)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        default:
            return impl.insertNewSecurityDescriptor(j);

        case 1: // '\001'
            return impl.xgetSecurityDescriptorArray(j);

        case 0: // '\0'
            return impl.getSecurityDescriptorArray(j);
        }
    }

    private final int kind;
    private final CTProtectedRangeImpl impl;
}
