/*
 * Adapts a definitions element to a BiConsumer that takes an Integer position and a replacement
 * element. It stores the element at that position in the array picked by the construction-time
 * code. Codes 0 to 4 accept any XmlObject, while every other code writes to imports and needs a
 * TImport.
 */
package wsdl.definitions;

import java.util.function.BiConsumer;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.xb.substwsdl.TImport;
import org.apache.xmlbeans.impl.xb.substwsdl.impl.DefinitionsDocumentImpl;

/**
 * Sets a definitions element at the given index, chosen by {@code index}.
 */
public final class DefinitionsSetterConsumer implements BiConsumer {
    public DefinitionsSetterConsumer(DefinitionsDocumentImpl.DefinitionsImpl definitions, int i) {
        this.index = i;
        this.definitions = definitions;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int i = index;
        // A null position fails on unboxing. For an import code, a value that is not a TImport
        // fails with ClassCastException.
        int intValue = (Integer) obj;
        switch (i) {
            case 0:
                definitions.setTypesArray(intValue, (XmlObject) obj2);
                return;
            case 1:
                definitions.setPortTypeArray(intValue, (XmlObject) obj2);
                return;
            case 2:
                definitions.setMessageArray(intValue, (XmlObject) obj2);
                return;
            case 3:
                definitions.setServiceArray(intValue, (XmlObject) obj2);
                return;
            case 4:
                definitions.setBindingArray(intValue, (XmlObject) obj2);
                return;
            default:
                definitions.setImportArray(intValue, (TImport) obj2);
                return;
        }
    }

    public final DefinitionsDocumentImpl.DefinitionsImpl definitions;
    public final int index;
}
