/*
 * Adapts a definitions element to a Consumer of an Integer position. It removes the entry at that
 * position from one of six arrays, picked by the code given at construction.
 */
package wsdl.definitions;

import java.util.function.Consumer;

import org.apache.xmlbeans.impl.xb.substwsdl.impl.DefinitionsDocumentImpl;

/**
 * Removes a definitions element at the given index, chosen by {@code index}.
 */
public final class DefinitionsRemoverConsumer implements Consumer {
    public DefinitionsRemoverConsumer(DefinitionsDocumentImpl.DefinitionsImpl definitions, int i) {
        this.index = i;
        this.definitions = definitions;
    }

    @Override
    public final void accept(Object obj) {
        int i = index;
        int intValue = (Integer) obj;
        // These codes differ from the getter's: 0 removes types and 4 removes messages. Any other
        // value, including negatives, removes an import.
        switch (i) {
            case 0:
                definitions.removeTypes(intValue);
                return;
            case 1:
                definitions.removePortType(intValue);
                return;
            case 2:
                definitions.removeService(intValue);
                return;
            case 3:
                definitions.removeBinding(intValue);
                return;
            case 4:
                definitions.removeMessage(intValue);
                return;
            default:
                definitions.removeImport(intValue);
                return;
        }
    }

    public final DefinitionsDocumentImpl.DefinitionsImpl definitions;
    public final int index;
}
