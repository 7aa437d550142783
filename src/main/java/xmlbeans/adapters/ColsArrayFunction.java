/*
 * Adapts a CTColsImpl to a Function from an Integer index: kind 0 returns the existing col at that
 * index, and any other kind inserts a new col there and returns it.
 */
package xmlbeans.adapters;

import java.util.function.Function;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTColsImpl;

public final class ColsArrayFunction
    implements Function
{

    public ColsArrayFunction(CTColsImpl ctcolsimpl, int i)
    {
        kind = i;
        impl = ctcolsimpl;
    }

    public final Object apply(Object obj)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        default:
            return impl.insertNewCol(j);

        case 0: // '\0'
            return impl.getColArray(j);
        }
    }

    private final int kind;
    private final CTColsImpl impl;
}
