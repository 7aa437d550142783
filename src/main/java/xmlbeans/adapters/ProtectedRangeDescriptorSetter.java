/*
 * Adapts a CTProtectedRangeImpl to a BiConsumer taking an Integer index and a value for its
 * security descriptor array; the kind fixed at construction decides whether the value replaces an
 * entry or is inserted, and whether it must be a String or an XmlString.
 */
package xmlbeans.adapters;

import java.util.function.BiConsumer;

import org.apache.xmlbeans.XmlString;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTProtectedRangeImpl;

public final class ProtectedRangeDescriptorSetter
    implements BiConsumer
{

    public ProtectedRangeDescriptorSetter(CTProtectedRangeImpl ctprotectedrangeimpl, int i)
    {
        kind = i;
        impl = ctprotectedrangeimpl;
    }

    public final void accept(Object obj, Object obj1)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        default:
            XmlString xmlstring = (XmlString)obj1;
            impl.xsetSecurityDescriptorArray(j, xmlstring);
            return;

        // Unlike kind 0 and the default, this inserts a new String at the index instead of
        // overwriting the entry already there.
        case 1: // '\001'
            String s1 = (String)obj1;
            impl.insertSecurityDescriptor(j, s1);
            return;

        case 0: // '\0'
            String s = (String)obj1;
            impl.setSecurityDescriptorArray(j, s);
            return;
        }
    }

    private final int kind;
    private final CTProtectedRangeImpl impl;
}
