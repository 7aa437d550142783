/*
 * Function that unboxes an Integer index and calls getEntryArray on impl for kind 0, or
 * insertNewEntry for any other kind.
 */
package app.docs.adapters;

import java.util.function.Function;

import org.apache.xmlbeans.impl.xb.xsdownload.impl.DownloadedSchemasDocumentImpl;

public final class EntryArrayFunction
        implements Function {
    public final int kind;
    public final DownloadedSchemasDocumentImpl.DownloadedSchemasImpl impl;

    public EntryArrayFunction(DownloadedSchemasDocumentImpl.DownloadedSchemasImpl downloadedSchemasImpl, int n) {
        this.kind = n;
        this.impl = downloadedSchemasImpl;
    }

    @Override
    public final Object apply(Object object) {
        // A null argument fails with NullPointerException on unboxing; a non-Integer fails with
        // ClassCastException.
        int n = (Integer)object;
        switch (kind) {
            case 0: return this.impl.getEntryArray(n);
            default: return this.impl.insertNewEntry(n);
        }
    }
}
