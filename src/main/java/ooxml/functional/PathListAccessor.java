/*
 * Wraps a path list element as a java.util.function.Function that, given an Integer index, returns
 * the path there or a new path inserted there.
 */
package ooxml.functional;

import java.util.function.Function;

import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTPath2DListImpl;

public final class PathListAccessor implements Function {

    public final CTPath2DListImpl target;

    // 0 reads a path, anything else inserts a new one.
    public final int operation;

    public PathListAccessor(CTPath2DListImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final Object apply(Object arg0) {
        // Every code other than 0 inserts, so 1, -1 and 7 all add a path.
        switch (operation) {
            case 0: return target.getPathArray(((Integer) arg0).intValue());
            default: return target.insertNewPath(((Integer) arg0).intValue());
        }
    }
}
