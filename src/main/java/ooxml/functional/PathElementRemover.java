/*
 * Deletes the segment at an Integer index from one segment list of a 2D path element, as a
 * java.util.function.Consumer with the list chosen once by the constructor's code.
 */
package ooxml.functional;

import java.util.function.Consumer;

import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTPath2DImpl;

public final class PathElementRemover implements Consumer {

    public final CTPath2DImpl target;

    // Selects which remove method is invoked on the target.
    public final int operation;

    public PathElementRemover(CTPath2DImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final void accept(Object arg0) {
        // Any code outside 0 to 4, negative included, removes from the quadBezTo list. The
        // argument is unboxed first, so a null index throws NullPointerException before anything
        // is removed.
        switch (operation) {
            case 0: target.removeClose(((Integer) arg0).intValue());
                    break;
            case 1: target.removeMoveTo(((Integer) arg0).intValue());
                    break;
            case 2: target.removeArcTo(((Integer) arg0).intValue());
                    break;
            case 3: target.removeLnTo(((Integer) arg0).intValue());
                    break;
            case 4: target.removeCubicBezTo(((Integer) arg0).intValue());
                    break;
            default: target.removeQuadBezTo(((Integer) arg0).intValue());
        }
    }
}
