/*
 * Deletes one entry of a chosen modifier kind from a system-color element, as a
 * java.util.function.Consumer that takes the entry's index as an Integer. The constructor fixes
 * the element and the kind, and each accept call removes exactly one entry. To bound the index,
 * use the count supplier with care, because the two classes share the same code numbers only for 0
 * to 13.
 */
package ooxml.functional;

import java.util.function.Consumer;

import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTSystemColorImpl;

public final class ColorModifierRemover implements Consumer {

    public final CTSystemColorImpl target;

    // Selects which remove method is invoked on the target.
    public final int operation;

    public ColorModifierRemover(CTSystemColorImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    /**
     * The argument is unboxed inside each case, so a null index throws NullPointerException and a
     * non-Integer throws ClassCastException before anything is removed.
     */
    @Override
    public final void accept(Object arg0) {
        // Any code outside 0 to 26, negative included, reaches the default and removes a greenOff
        // entry. Green and greenOff sit at the opposite positions from the count supplier: here 26
        // removes green, while there 26 counts greenOff. Likewise, 25 removes hueOff here but
        // counts green there.
        switch (operation) {
            // Codes 0 to 13 remove hue, satMod, blue, sat, lum, lumOff, gray, alpha, blueMod,
            // greenMod, tint, gamma, shade and redOff in that order, matching the count supplier
            // code for code.
            case 0: target.removeHue(((Integer) arg0).intValue());
                    break;
            case 1: target.removeSatMod(((Integer) arg0).intValue());
                    break;
            case 2: target.removeBlue(((Integer) arg0).intValue());
                    break;
            case 3: target.removeSat(((Integer) arg0).intValue());
                    break;
            case 4: target.removeLum(((Integer) arg0).intValue());
                    break;
            case 5: target.removeLumOff(((Integer) arg0).intValue());
                    break;
            case 6: target.removeGray(((Integer) arg0).intValue());
                    break;
            case 7: target.removeAlpha(((Integer) arg0).intValue());
                    break;
            case 8: target.removeBlueMod(((Integer) arg0).intValue());
                    break;
            case 9: target.removeGreenMod(((Integer) arg0).intValue());
                    break;
            case 10: target.removeTint(((Integer) arg0).intValue());
                     break;
            case 11: target.removeGamma(((Integer) arg0).intValue());
                     break;
            case 12: target.removeShade(((Integer) arg0).intValue());
                     break;
            case 13: target.removeRedOff(((Integer) arg0).intValue());
                     break;
            // From code 14 on, the kinds run comp, invGamma, hueMod, blueOff, alphaMod, redMod,
            // red, inv, alphaOff, satOff and lumMod. This order is shifted against the count
            // supplier, so the same number must not be reused across the two classes.
            case 14: target.removeComp(((Integer) arg0).intValue());
                     break;
            case 15: target.removeInvGamma(((Integer) arg0).intValue());
                     break;
            case 16: target.removeHueMod(((Integer) arg0).intValue());
                     break;
            case 17: target.removeBlueOff(((Integer) arg0).intValue());
                     break;
            case 18: target.removeAlphaMod(((Integer) arg0).intValue());
                     break;
            case 19: target.removeRedMod(((Integer) arg0).intValue());
                     break;
            case 20: target.removeRed(((Integer) arg0).intValue());
                     break;
            case 21: target.removeInv(((Integer) arg0).intValue());
                     break;
            case 22: target.removeAlphaOff(((Integer) arg0).intValue());
                     break;
            case 23: target.removeSatOff(((Integer) arg0).intValue());
                     break;
            case 24: target.removeLumMod(((Integer) arg0).intValue());
                     break;
            case 25: target.removeHueOff(((Integer) arg0).intValue());
                     break;
            case 26: target.removeGreen(((Integer) arg0).intValue());
                     break;
            default: target.removeGreenOff(((Integer) arg0).intValue());
        }
    }
}
