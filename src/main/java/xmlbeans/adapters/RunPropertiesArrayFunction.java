/*
 * Adapts a CTRPrEltImpl to a Function from an Integer index to one of its repeated child elements,
 * with the kind fixed at construction choosing both the array and whether to read the existing
 * element or insert a new one. Most arrays are numbered as a get kind followed by an insert kind,
 * but not all of them: outline's insert is kind 9 rather than 1, and vertAlign's insert is reached
 * only through the default branch. Callers must therefore use the exact kind numbers below rather
 * than assume that get and insert kinds sit side by side.
 */
package xmlbeans.adapters;

import java.util.function.Function;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTRPrEltImpl;

public final class RunPropertiesArrayFunction
    implements Function
{

    public RunPropertiesArrayFunction(CTRPrEltImpl ctrpreltimpl, int i)
    {
        kind = i;
        impl = ctrpreltimpl;
    }

    public final Object apply(Object obj)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        case 0: // '\0'
            return impl.getOutlineArray(j);

        case 1: // '\001'
            return impl.getCharsetArray(j);

        case 2: // '\002'
            return impl.insertNewCharset(j);

        case 3: // '\003'
            return impl.getStrikeArray(j);

        case 4: // '\004'
            return impl.insertNewStrike(j);

        case 5: // '\005'
            return impl.getUArray(j);

        case 6: // '\006'
            return impl.insertNewU(j);

        case 7: // '\007'
            return impl.getColorArray(j);

        case 8: // '\b'
            return impl.insertNewColor(j);

        // Outline's insert sits here, apart from its get at kind 0, so kind 1 is charset's get
        // rather than outline's insert.
        case 9: // '\t'
            return impl.insertNewOutline(j);

        case 10: // '\n'
            return impl.getCondenseArray(j);

        case 11: // '\013'
            return impl.insertNewCondense(j);

        case 12: // '\f'
            return impl.getIArray(j);

        case 13: // '\r'
            return impl.insertNewI(j);

        case 14: // '\016'
            return impl.getSchemeArray(j);

        case 15: // '\017'
            return impl.insertNewScheme(j);

        case 16: // '\020'
            return impl.getBArray(j);

        case 17: // '\021'
            return impl.insertNewB(j);

        case 18: // '\022'
            return impl.getSzArray(j);

        case 19: // '\023'
            return impl.insertNewSz(j);

        case 20: // '\024'
            return impl.getFamilyArray(j);

        case 21: // '\025'
            return impl.insertNewFamily(j);

        case 22: // '\026'
            return impl.getVertAlignArray(j);

        case 23: // '\027'
            return impl.getRFontArray(j);

        case 24: // '\030'
            return impl.insertNewRFont(j);

        case 25: // '\031'
            return impl.getShadowArray(j);

        case 26: // '\032'
            return impl.insertNewShadow(j);

        case 27: // '\033'
            return impl.getExtendArray(j);

        case 28: // '\034'
            return impl.insertNewExtend(j);

        // Any kind outside 0 to 28, such as 29 or -1, inserts a vertAlign element; vertAlign's get
        // is kind 22.
        default:
            return impl.insertNewVertAlign(j);
        }
    }

    private final int kind;
    private final CTRPrEltImpl impl;
}
