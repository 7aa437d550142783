/*
 * Reports how many segments of one kind a 2D path element holds, as a java.util.function.Supplier
 * returning an autoboxed Integer, with the kind fixed by the constructor's code.
 */
package ooxml.functional;

import java.util.function.Supplier;

import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTPath2DImpl;

public final class PathElementCountSupplier implements Supplier {

    public final CTPath2DImpl target;

    // Selects which array size is read from the target.
    public final int operation;

    public PathElementCountSupplier(CTPath2DImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final Object get() {
        // Numbering matches the path remover, with 0 close through 4 cubicBezTo and anything else
        // quadBezTo, but not the path accessor or setter.
        switch (operation) {
            case 0: return target.sizeOfCloseArray();
            case 1: return target.sizeOfMoveToArray();
            case 2: return target.sizeOfArcToArray();
            case 3: return target.sizeOfLnToArray();
            case 4: return target.sizeOfCubicBezToArray();
            default: return target.sizeOfQuadBezToArray();
        }
    }
}
