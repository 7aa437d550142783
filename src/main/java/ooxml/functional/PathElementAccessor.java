/*
 * Reads or inserts a segment in a 2D path element through a java.util.function.Function whose
 * Integer argument is the index. The constructor's code decides both the segment kind and whether
 * the call returns the segment already there or a newly inserted one.
 */
package ooxml.functional;

import java.util.function.Function;

import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTPath2DImpl;

public final class PathElementAccessor implements Function {

    public final CTPath2DImpl target;

    // Selects which get/insert method is invoked on the target.
    public final int operation;

    public PathElementAccessor(CTPath2DImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final Object apply(Object arg0) {
        // cubicBezTo is read at 0 but inserted at 9. Close, moveTo, arcTo and lnTo use the
        // consecutive pairs 1-2, 3-4, 5-6 and 7-8, and quadBezTo is read at 10. Every other value,
        // including negatives, inserts a quadBezTo segment.
        switch (operation) {
            case 0: return target.getCubicBezToArray(((Integer) arg0).intValue());
            case 1: return target.getCloseArray(((Integer) arg0).intValue());
            case 2: return target.insertNewClose(((Integer) arg0).intValue());
            case 3: return target.getMoveToArray(((Integer) arg0).intValue());
            case 4: return target.insertNewMoveTo(((Integer) arg0).intValue());
            case 5: return target.getArcToArray(((Integer) arg0).intValue());
            case 6: return target.insertNewArcTo(((Integer) arg0).intValue());
            case 7: return target.getLnToArray(((Integer) arg0).intValue());
            case 8: return target.insertNewLnTo(((Integer) arg0).intValue());
            case 9: return target.insertNewCubicBezTo(((Integer) arg0).intValue());
            case 10: return target.getQuadBezToArray(((Integer) arg0).intValue());
            default: return target.insertNewQuadBezTo(((Integer) arg0).intValue());
        }
    }
}
