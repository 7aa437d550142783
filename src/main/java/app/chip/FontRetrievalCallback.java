/*
 * Reacts to font-loading results for one of two targets chosen by kind. Kind 0 is a Chip: a
 * failure is ignored, and a loaded font makes the chip set its text again, re-measure and redraw.
 * Any other kind is a FontLoadState. A failure, or a load reported with z false, marks that state
 * dirty and notifies its listener, if listenerRef still holds one.
 */
package app.chip;

import fontload.FontLoadListener;
import fontload.FontLoadState;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import resources.FontCallback;

public final class FontRetrievalCallback extends FontCallback {
    // 0: the target is a Chip; otherwise it is a FontLoadState.
    public final int kind;
    /**
     * Cast to Chip or FontLoadState according to kind, so the pair must match.
     */
    public final Object target;

    public FontRetrievalCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    private final void noOp(int i) {}

    @Override
    public final void onFontFailed(int i) {
        switch (this.kind) {
            case 0:
                break;
            default: {
                FontLoadState state = (FontLoadState) this.target;
                // The state is marked dirty before the listener is called, so the listener already
                // sees the change.
                state.dirty = true;
                FontLoadListener listener = (FontLoadListener) state.listenerRef.get();
                if (listener != null) {
                    listener.onFontStateChanged();
                }
                break;
            }
        }
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean z) {
        switch (this.kind) {
            case 0: {
                Chip chip = (Chip) this.target;
                ChipContentDrawable drawable = chip.chipDrawable;
                // chipDrawable is read without a null check, so kind 0 needs the chip to have a
                // drawable when the font arrives. The text comes from the drawable when
                // shouldDrawText is set, and otherwise from the chip's current text.
                chip.setText(drawable.shouldDrawText ? drawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            }
            default:
                // When z is true, a FontLoadState target is neither marked dirty nor notified.
                if (!z) {
                    FontLoadState state = (FontLoadState) this.target;
                    state.dirty = true;
                    FontLoadListener listener = (FontLoadListener) state.listenerRef.get();
                    if (listener != null) {
                        listener.onFontStateChanged();
                    }
                }
                return;
        }
    }
}
