/*
 * Exposes the number of entries of one modifier kind on a system-color element as a
 * java.util.function.Supplier, with the kind fixed once by the constructor's code. Each get call
 * reads the size again, so it reflects inserts and removals made since the last call.
 */
package ooxml.functional;

import java.util.function.Supplier;

import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTSystemColorImpl;

public final class ColorModifierCountSupplier implements Supplier {

    public final CTSystemColorImpl target;

    // Selects which array size is read from the target.
    public final int operation;

    public ColorModifierCountSupplier(CTSystemColorImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    /**
     * The int size is autoboxed, so callers receive an Integer and must unbox or cast it
     * themselves.
     */
    @Override
    public final Object get() {
        // Any code outside 0 to 26, negatives included, reads the hueOff count. The remover uses
        // the same codes only for 0 to 13; comp is 16 here and 14 there. The accessor follows a
        // numbering of its own.
        switch (operation) {
            case 0: return target.sizeOfHueArray();
            case 1: return target.sizeOfSatModArray();
            case 2: return target.sizeOfBlueArray();
            case 3: return target.sizeOfSatArray();
            case 4: return target.sizeOfLumArray();
            case 5: return target.sizeOfLumOffArray();
            case 6: return target.sizeOfGrayArray();
            case 7: return target.sizeOfAlphaArray();
            case 8: return target.sizeOfBlueModArray();
            case 9: return target.sizeOfGreenModArray();
            case 10: return target.sizeOfTintArray();
            case 11: return target.sizeOfGammaArray();
            case 12: return target.sizeOfShadeArray();
            case 13: return target.sizeOfRedOffArray();
            case 14: return target.sizeOfInvGammaArray();
            case 15: return target.sizeOfHueModArray();
            case 16: return target.sizeOfCompArray();
            case 17: return target.sizeOfBlueOffArray();
            case 18: return target.sizeOfAlphaModArray();
            case 19: return target.sizeOfRedModArray();
            case 20: return target.sizeOfRedArray();
            case 21: return target.sizeOfInvArray();
            case 22: return target.sizeOfAlphaOffArray();
            case 23: return target.sizeOfSatOffArray();
            case 24: return target.sizeOfLumModArray();
            case 25: return target.sizeOfGreenArray();
            case 26: return target.sizeOfGreenOffArray();
            default: return target.sizeOfHueOffArray();
        }
    }
}
