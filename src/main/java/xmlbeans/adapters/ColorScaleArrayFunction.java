/*
 * Adapts a CTColorScaleImpl to a Function that maps an Integer index to a color or cfvo element,
 * with the kind fixed at construction choosing which call runs.
 */
package xmlbeans.adapters;

import java.util.function.Function;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTColorScaleImpl;

public final class ColorScaleArrayFunction
    implements Function
{

    public ColorScaleArrayFunction(CTColorScaleImpl ctcolorscaleimpl, int i)
    {
        kind = i;
        impl = ctcolorscaleimpl;
    }

    public final Object apply(Object obj)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        case 2: // '\002'
            return impl.getColorArray(j);

        case 1: // '\001'
            return impl.insertNewCfvo(j);

        case 0: // '\0'
            return impl.getCfvoArray(j);

        // Every kind other than 0, 1 and 2, such as 3 or -1, inserts a new color at the index.
        default:
            return impl.insertNewColor(j);
        }
    }

    private final int kind;
    private final CTColorScaleImpl impl;
}
