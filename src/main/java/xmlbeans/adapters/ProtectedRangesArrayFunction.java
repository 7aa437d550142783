/*
 * Adapts a CTProtectedRangesImpl to a Function from an Integer index: kind 0 returns the protected
 * range at that index, while any other kind inserts a new one there and returns it.
 */
package xmlbeans.adapters;

import java.util.function.Function;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTProtectedRangesImpl;

public final class ProtectedRangesArrayFunction
    implements Function
{

    public ProtectedRangesArrayFunction(CTProtectedRangesImpl ctprotectedrangesimpl, int i)
    {
        kind = i;
        impl = ctprotectedrangesimpl;
    }

    public final Object apply(Object obj)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        default:
            return impl.insertNewProtectedRange(j);

        case 0: // '\0'
            return impl.getProtectedRangeArray(j);
        }
    }

    private final int kind;
    private final CTProtectedRangesImpl impl;
}
