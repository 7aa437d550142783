/*
 * Adapts a CTColorScaleImpl to a Supplier that reports an array length as a boxed Integer: the
 * cfvo array when kind is 0, and the color array for any other kind.
 */
package xmlbeans.adapters;

import java.util.function.Supplier;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTColorScaleImpl;

public final class ColorScaleArraySizeSupplier
    implements Supplier
{

    public ColorScaleArraySizeSupplier(CTColorScaleImpl ctcolorscaleimpl, int i)
    {
        kind = i;
        impl = ctcolorscaleimpl;
    }

    public final Object get()
    {
        switch(kind)
        {
        default:
            return Integer.valueOf(impl.sizeOfColorArray());

        case 0: // '\0'
            return Integer.valueOf(impl.sizeOfCfvoArray());
        }
    }

    private final int kind;
    private final CTColorScaleImpl impl;
}
