/*
 * Adapts a CTRPrEltImpl to a BiConsumer taking an Integer index and an element, and replaces the
 * element at that index in one of its repeated child arrays, chosen by the kind fixed at
 * construction. Each branch casts the value to the array's element type before the set call, so a
 * mismatched value throws ClassCastException and nothing is stored. The kinds here are numbered
 * independently of RunPropertiesArrayFunction: for example, kind 0 sets charset here but gets
 * outline there, and kind 2 sets outline here but inserts charset there.
 */
package xmlbeans.adapters;

import java.util.function.BiConsumer;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTBooleanProperty;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTColor;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFontName;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFontScheme;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFontSize;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTIntProperty;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTUnderlineProperty;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTVerticalAlignFontProperty;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTRPrEltImpl;

public final class RunPropertiesArraySetter
    implements BiConsumer
{

    public RunPropertiesArraySetter(CTRPrEltImpl ctrpreltimpl, int i)
    {
        kind = i;
        impl = ctrpreltimpl;
    }

    public final void accept(Object obj, Object obj1)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        // The cases are listed out of numeric order, which does not change dispatch because a
        // switch selects by value; kinds 0 to 13 each name one array, and every other value sets
        // extend.
        switch(i)
        {
        case 3: // '\003'
            CTUnderlineProperty ctunderlineproperty = (CTUnderlineProperty)obj1;
            impl.setUArray(j, ctunderlineproperty);
            return;

        case 2: // '\002'
            // Seven arrays share CTBooleanProperty: kinds 1, 2, 5, 6, 8 and 12 and the default. A
            // boolean property passed under the wrong one of these kinds passes the cast and is
            // stored in the other array.
            CTBooleanProperty ctbooleanproperty = (CTBooleanProperty)obj1;
            impl.setOutlineArray(j, ctbooleanproperty);
            return;

        case 9: // '\t'
            CTFontSize ctfontsize = (CTFontSize)obj1;
            impl.setSzArray(j, ctfontsize);
            return;

        case 7: // '\007'
            CTFontScheme ctfontscheme = (CTFontScheme)obj1;
            impl.setSchemeArray(j, ctfontscheme);
            return;

        case 12: // '\f'
            CTBooleanProperty ctbooleanproperty6 = (CTBooleanProperty)obj1;
            impl.setShadowArray(j, ctbooleanproperty6);
            return;

        case 6: // '\006'
            CTBooleanProperty ctbooleanproperty1 = (CTBooleanProperty)obj1;
            impl.setIArray(j, ctbooleanproperty1);
            return;

        case 5: // '\005'
            CTBooleanProperty ctbooleanproperty2 = (CTBooleanProperty)obj1;
            impl.setCondenseArray(j, ctbooleanproperty2);
            return;

        case 8: // '\b'
            CTBooleanProperty ctbooleanproperty4 = (CTBooleanProperty)obj1;
            impl.setBArray(j, ctbooleanproperty4);
            return;

        case 11: // '\013'
            CTFontName ctfontname = (CTFontName)obj1;
            impl.setRFontArray(j, ctfontname);
            return;

        case 13: // '\r'
            CTVerticalAlignFontProperty ctverticalalignfontproperty = (CTVerticalAlignFontProperty)obj1;
            impl.setVertAlignArray(j, ctverticalalignfontproperty);
            return;

        case 10: // '\n'
            // Family and charset, kinds 10 and 0, both take CTIntProperty, so the cast alone
            // cannot tell them apart.
            CTIntProperty ctintproperty = (CTIntProperty)obj1;
            impl.setFamilyArray(j, ctintproperty);
            return;

        case 4: // '\004'
            CTColor ctcolor = (CTColor)obj1;
            impl.setColorArray(j, ctcolor);
            return;

        case 1: // '\001'
            CTBooleanProperty ctbooleanproperty3 = (CTBooleanProperty)obj1;
            impl.setStrikeArray(j, ctbooleanproperty3);
            return;

        case 0: // '\0'
            CTIntProperty ctintproperty1 = (CTIntProperty)obj1;
            impl.setCharsetArray(j, ctintproperty1);
            return;

        // Every kind outside 0 to 13, including 14 or any negative value, lands here and sets
        // extend.
        default:
            CTBooleanProperty ctbooleanproperty5 = (CTBooleanProperty)obj1;
            impl.setExtendArray(j, ctbooleanproperty5);
            return;
        }
    }

    private final int kind;
    private final CTRPrEltImpl impl;
}
