/*
 * Replaces the entry at a given index in one of the typed segment lists of a 2D path element, as a
 * java.util.function.BiConsumer. Its first argument is the Integer index and its second the
 * replacement segment. The constructor's code picks which list is written, and the second argument
 * must be of that list's segment type.
 */
package ooxml.functional;

import java.util.function.BiConsumer;

import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DArcTo;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DClose;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DCubicBezierTo;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DLineTo;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DMoveTo;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DQuadBezierTo;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTPath2DImpl;

public final class PathArraySetter implements BiConsumer {

    public final CTPath2DImpl target;

    // Selects which typed array setter is invoked on the target.
    public final int operation;

    public PathArraySetter(CTPath2DImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final void accept(Object arg0, Object arg1) {
        // Codes 0 to 4 pick close, moveTo, cubicBezTo, arcTo and lnTo, and any other value writes
        // the quadBezTo list. This order differs from the path count supplier, where 2 means arcTo
        // rather than cubicBezTo. A mismatched segment, such as a line segment given with code 1,
        // fails with ClassCastException before the set call.
        switch (operation) {
            case 0: target.setCloseArray(((Integer) arg0).intValue(), (CTPath2DClose) arg1);
                    break;
            case 1: target.setMoveToArray(((Integer) arg0).intValue(), (CTPath2DMoveTo) arg1);
                    break;
            case 2: target.setCubicBezToArray(((Integer) arg0).intValue(), (CTPath2DCubicBezierTo) arg1);
                    break;
            case 3: target.setArcToArray(((Integer) arg0).intValue(), (CTPath2DArcTo) arg1);
                    break;
            case 4: target.setLnToArray(((Integer) arg0).intValue(), (CTPath2DLineTo) arg1);
                    break;
            default: target.setQuadBezToArray(((Integer) arg0).intValue(), (CTPath2DQuadBezierTo) arg1);
        }
    }
}
