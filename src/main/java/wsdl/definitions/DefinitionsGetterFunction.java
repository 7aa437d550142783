/*
 * Adapts an XMLBeans definitions element to a Function from an Integer position to an entry.
 * Callers can then read or insert message, types, port type, service, binding and import entries
 * through one interface. The code fixed at construction picks both the array and whether to read
 * or insert.
 */
package wsdl.definitions;

import java.util.function.Function;

import org.apache.xmlbeans.impl.xb.substwsdl.impl.DefinitionsDocumentImpl;

/**
 * Gets or inserts a definitions element at the given index, chosen by {@code index}.
 */
public final class DefinitionsGetterFunction implements Function {
    public DefinitionsGetterFunction(DefinitionsDocumentImpl.DefinitionsImpl definitions, int i) {
        this.index = i;
        this.definitions = definitions;
    }

    @Override
    public final Object apply(Object obj) {
        // Unboxing throws NullPointerException on a null argument, and the cast throws
        // ClassCastException on a non-Integer.
        int intValue = (Integer) obj;
        // Codes belong to this class alone. Here 0 reads messages while 9 inserts them, and any
        // code other than 0 to 10 inserts an import.
        switch (index) {
            case 0:
                return definitions.getMessageArray(intValue);
            case 1:
                return definitions.getTypesArray(intValue);
            case 2:
                return definitions.insertNewTypes(intValue);
            case 3:
                return definitions.getPortTypeArray(intValue);
            case 4:
                return definitions.insertNewPortType(intValue);
            case 5:
                return definitions.getServiceArray(intValue);
            case 6:
                return definitions.insertNewService(intValue);
            case 7:
                return definitions.getBindingArray(intValue);
            case 8:
                return definitions.insertNewBinding(intValue);
            case 9:
                return definitions.insertNewMessage(intValue);
            case 10:
                return definitions.getImportArray(intValue);
            default:
                return definitions.insertNewImport(intValue);
        }
    }

    public final DefinitionsDocumentImpl.DefinitionsImpl definitions;
    public final int index;
}
