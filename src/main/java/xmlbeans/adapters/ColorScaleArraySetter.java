/*
 * Adapts a CTColorScaleImpl to a BiConsumer that replaces the element at an Integer index: kind 0
 * stores a CTCfvo in the cfvo array, and any other kind stores a CTColor in the color array.
 */
package xmlbeans.adapters;

import java.util.function.BiConsumer;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCfvo;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTColor;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTColorScaleImpl;

public final class ColorScaleArraySetter
    implements BiConsumer
{

    public ColorScaleArraySetter(CTColorScaleImpl ctcolorscaleimpl, int i)
    {
        kind = i;
        impl = ctcolorscaleimpl;
    }

    public final void accept(Object obj, Object obj1)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        default:
            // The value must match the kind's element type; a CTCfvo passed with a nonzero kind
            // throws ClassCastException here, before setColorArray runs.
            CTColor ctcolor = (CTColor)obj1;
            impl.setColorArray(j, ctcolor);
            return;

        case 0: // '\0'
            CTCfvo ctcfvo = (CTCfvo)obj1;
            impl.setCfvoArray(j, ctcfvo);
            return;
        }
    }

    private final int kind;
    private final CTColorScaleImpl impl;
}
