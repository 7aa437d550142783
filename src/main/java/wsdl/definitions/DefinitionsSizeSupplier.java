/*
 * Adapts a definitions element to a Supplier of the current length of one array, picked by the
 * construction-time code. Codes 0 to 4 select types, port type, service, binding and message, and
 * any other value selects import.
 */
package wsdl.definitions;

import java.util.function.Supplier;

import org.apache.xmlbeans.impl.xb.substwsdl.impl.DefinitionsDocumentImpl;

/**
 * Supplies the size of a definitions element array, chosen by {@code index}.
 */
public final class DefinitionsSizeSupplier implements Supplier {
    public DefinitionsSizeSupplier(DefinitionsDocumentImpl.DefinitionsImpl definitions, int i) {
        this.index = i;
        this.definitions = definitions;
    }

    @Override
    public final Object get() {
        int i = this.index;
        // Note that 2 means service here, while the remover and setter use 2 for service but 1 for
        // port type as here, and the getter's codes differ entirely.
        switch (i) {
            case 0:
                return this.definitions.sizeOfTypesArray();
            case 1:
                return this.definitions.sizeOfPortTypeArray();
            case 2:
                return this.definitions.sizeOfServiceArray();
            case 3:
                return this.definitions.sizeOfBindingArray();
            case 4:
                return this.definitions.sizeOfMessageArray();
            default:
                return this.definitions.sizeOfImportArray();
        }
    }

    public final DefinitionsDocumentImpl.DefinitionsImpl definitions;
    public final int index;
}
