/*
 * Wraps one system-color element as a java.util.function.Function: the constructor fixes the
 * element and an integer code, and each apply call passes an Integer index to the method that code
 * picks. The result is either the modifier already at that index or a new one inserted there. The
 * count supplier and remover in this package wrap the same element type but number their codes
 * independently, so one code can mean different modifiers. For example, code 0 reads a comp entry
 * here but counts hue entries in the count supplier.
 */
package ooxml.functional;

import java.util.function.Function;

import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTSystemColorImpl;

public final class ColorModifierAccessor implements Function {

    /**
     * Stored by reference as given, so every apply reads or changes this same element, and inserts
     * made through one wrapper show up through any other wrapper holding it.
     */
    public final CTSystemColorImpl target;

    // Selects which get/insert method is invoked on the target.
    public final int operation;

    public ColorModifierAccessor(CTSystemColorImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final Object apply(Object arg0) {
        // Codes are not grouped by modifier, so a modifier's read and insert can sit far apart:
        // comp is read at 0 but inserted at 25, and blueMod is read at 5 but inserted at 14. Any
        // code outside 0 to 28, negative ones included, falls to the default and inserts a redOff
        // entry.
        switch (operation) {
            // The argument must be a non-null Integer: null fails in intValue with
            // NullPointerException, and any other type fails with ClassCastException, both before
            // the target is touched.
            case 0: return target.getCompArray(((Integer) arg0).intValue());
            case 1: return target.getHueArray(((Integer) arg0).intValue());
            case 2: return target.insertNewHue(((Integer) arg0).intValue());
            case 3: return target.getSatModArray(((Integer) arg0).intValue());
            case 4: return target.insertNewSatMod(((Integer) arg0).intValue());
            case 5: return target.getBlueModArray(((Integer) arg0).intValue());
            case 6: return target.getBlueArray(((Integer) arg0).intValue());
            case 7: return target.insertNewBlue(((Integer) arg0).intValue());
            case 8: return target.getSatArray(((Integer) arg0).intValue());
            case 9: return target.insertNewSat(((Integer) arg0).intValue());
            case 10: return target.getLumArray(((Integer) arg0).intValue());
            case 11: return target.insertNewLum(((Integer) arg0).intValue());
            case 12: return target.getLumOffArray(((Integer) arg0).intValue());
            case 13: return target.insertNewLumOff(((Integer) arg0).intValue());
            case 14: return target.insertNewBlueMod(((Integer) arg0).intValue());
            case 15: return target.getGrayArray(((Integer) arg0).intValue());
            case 16: return target.insertNewGray(((Integer) arg0).intValue());
            case 17: return target.getAlphaArray(((Integer) arg0).intValue());
            case 18: return target.insertNewAlpha(((Integer) arg0).intValue());
            case 19: return target.getGreenModArray(((Integer) arg0).intValue());
            case 20: return target.insertNewGreenMod(((Integer) arg0).intValue());
            case 21: return target.getTintArray(((Integer) arg0).intValue());
            case 22: return target.insertNewTint(((Integer) arg0).intValue());
            case 23: return target.getGammaArray(((Integer) arg0).intValue());
            case 24: return target.insertNewGamma(((Integer) arg0).intValue());
            case 25: return target.insertNewComp(((Integer) arg0).intValue());
            case 26: return target.getShadeArray(((Integer) arg0).intValue());
            case 27: return target.insertNewShade(((Integer) arg0).intValue());
            case 28: return target.getRedOffArray(((Integer) arg0).intValue());
            default: return target.insertNewRedOff(((Integer) arg0).intValue());
        }
    }
}
