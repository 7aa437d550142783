/*
 * Function that unboxes an Integer index and reads or creates a schema location on impl. Kind 0
 * returns the XmlAnyURI form, kind 1 inserts a new one, and any other kind returns the String.
 */
package app.docs.adapters;

import java.util.function.Function;

import org.apache.xmlbeans.impl.xb.xsdownload.impl.DownloadedSchemaEntryImpl;

public final class SchemaLocationArrayFunction
        implements Function {
    public final int kind;
    public final DownloadedSchemaEntryImpl impl;

    public SchemaLocationArrayFunction(DownloadedSchemaEntryImpl entry, int kind) {
        this.kind = kind;
        this.impl = entry;
    }

    @Override
    public final Object apply(Object object) {
        int i = (Integer) object;
        switch (kind) {
            case 0: return this.impl.xgetSchemaLocationArray(i);
            case 1: return this.impl.insertNewSchemaLocation(i);
            default: return this.impl.getSchemaLocationArray(i);
        }
    }
}
