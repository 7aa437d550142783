/*
 * Adapts a CTColorScaleImpl to a Consumer that removes the element at an Integer index: from the
 * cfvo array when kind is 0, and from the color array for any other kind.
 */
package xmlbeans.adapters;

import java.util.function.Consumer;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTColorScaleImpl;

public final class ColorScaleArrayRemover
    implements Consumer
{

    public ColorScaleArrayRemover(CTColorScaleImpl ctcolorscaleimpl, int i)
    {
        kind = i;
        impl = ctcolorscaleimpl;
    }

    public final void accept(Object obj)
    {
        int i = kind;
        // A null index throws NullPointerException on unboxing, before anything is removed.
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        default:
            impl.removeColor(j);
            return;

        case 0: // '\0'
            impl.removeCfvo(j);
            return;
        }
    }

    private final int kind;
    private final CTColorScaleImpl impl;
}
