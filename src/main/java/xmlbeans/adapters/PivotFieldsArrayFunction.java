/*
 * Adapts a CTPivotFieldsImpl to a Function from an Integer index: kind 0 returns the pivot field
 * at that index, and any other kind inserts a new pivot field there and returns it.
 */
package xmlbeans.adapters;

import java.util.function.Function;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTPivotFieldsImpl;

public final class PivotFieldsArrayFunction
    implements Function
{

    public PivotFieldsArrayFunction(CTPivotFieldsImpl ctpivotfieldsimpl, int i)
    {
        kind = i;
        impl = ctpivotfieldsimpl;
    }

    public final Object apply(Object obj)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        default:
            return impl.insertNewPivotField(j);

        case 0: // '\0'
            return impl.getPivotFieldArray(j);
        }
    }

    private final int kind;
    private final CTPivotFieldsImpl impl;
}
