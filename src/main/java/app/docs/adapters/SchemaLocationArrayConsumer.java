/*
 * BiConsumer that takes an Integer index and a value and writes a schema location on impl. Kind 0
 * inserts a String at the index, kind 1 sets the XmlAnyURI form, and any other kind sets the
 * String.
 */
package app.docs.adapters;

import java.util.function.BiConsumer;

import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.impl.xb.xsdownload.impl.DownloadedSchemaEntryImpl;

public final class SchemaLocationArrayConsumer
        implements BiConsumer {
    public final int kind;
    public final DownloadedSchemaEntryImpl impl;

    public SchemaLocationArrayConsumer(DownloadedSchemaEntryImpl entry, int kind) {
        this.kind = kind;
        this.impl = entry;
    }

    @Override
    public final void accept(Object object, Object object2) {
        // The value's cast follows kind, so a value of the wrong type fails with
        // ClassCastException.
        int n = (Integer)object;
        switch (kind) {
            case 0: {
                String schemaLocation = (String)object2;
                this.impl.insertSchemaLocation(n, schemaLocation);
                break;
            }
            case 1: {
                XmlAnyURI schemaLocation = (XmlAnyURI)object2;
                this.impl.xsetSchemaLocationArray(n, schemaLocation);
                break;
            }
            default: {
                String schemaLocation = (String)object2;
                this.impl.setSchemaLocationArray(n, schemaLocation);
                break;
            }
        }
    }
}
