/*
 * Supplies the outline a view uses for its shadow and clipping, in one of two modes chosen by
 * kind. Kind 0 asks the owning Chip's content drawable for the outline, or sets the outline's
 * alpha to 0 when there is no drawable. Any other kind reads a ChipOutlineParams and sets nothing
 * at all while the view has zero width or height. An edge-anchored params object gives a rounded
 * rectangle pushed past one edge. Otherwise the outline is an inset rectangle, optionally further
 * inset by the view's padding, with radius and alpha taken from the params.
 */
package app.chip;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

import outline.ChipOutlineParams;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    // 0: the owner is a Chip; otherwise it is a ChipOutlineParams.
    public final int kind;
    /**
     * Cast to Chip or ChipOutlineParams in getOutline according to kind, so a mismatched pair
     * fails with a ClassCastException there.
     */
    public final Object owner;

    public ChipOutlineProvider(Object obj, int kind) {
        this.kind = kind;
        this.owner = obj;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 0: {
                ChipContentDrawable drawable = ((Chip) this.owner).chipDrawable;
                if (drawable != null) {
                    drawable.getOutline(outline);
                } else {
                    // A zero alpha lets a chip without a drawable still report an outline while
                    // casting no visible shadow.
                    outline.setAlpha(0.0f);
                }
                return;
            }
            default: {
                int width = view.getWidth();
                int height = view.getHeight();
                // With a zero width or height the outline is left untouched.
                if (width != 0 && height != 0) {
                    ChipOutlineParams params = (ChipOutlineParams) this.owner;
                    int radius = params.cornerRadius();
                    if (params.edgeAnchored) {
                        // Push the rounded corners past the anchored edge so only the free side is rounded.
                        int edge = params.edge;
                        int left;
                        int top;
                        // Example with radius 8 on a 100 by 40 view: edge 4 gives the rectangle
                        // (-8, 0, 100, 40), edge 1 gives (0, -8, 100, 40), edge 2 widens it to (0,
                        // 0, 108, 40) and edge 3 makes it (0, 0, 100, 48). Any other edge value
                        // rounds all four corners inside the view.
                        if (edge == 4) {
                            left = 0 - radius;
                            top = 0;
                        } else if (edge == 1) {
                            top = 0 - radius;
                            left = 0;
                        } else {
                            if (edge == 2) {
                                width += radius;
                            } else if (edge == 3) {
                                height += radius;
                            }
                            left = 0;
                            top = 0;
                        }
                        outline.setRoundRect(left, top, width, height, radius);
                    } else {
                        int top = params.insetTop;
                        // The Math.max keeps the bottom at least one pixel below the top, so the
                        // rectangle never inverts. For example, height 10, insetTop 6 and
                        // insetBottom 8 give bottom = max(7, 2) = 7.
                        int bottom = Math.max(top + 1, height - params.insetBottom);
                        int left = params.insetLeft;
                        int right = width - params.insetRight;
                        if (params.includePadding) {
                            left += view.getPaddingLeft();
                            top += view.getPaddingTop();
                            // After the padding is added, the same one-pixel floor applies to the
                            // right and bottom sides.
                            right = Math.max(left + 1, right - view.getPaddingRight());
                            bottom = Math.max(top + 1, bottom - view.getPaddingBottom());
                        }
                        float alpha = params.alpha;
                        // An alphaMode of 0 always gives a fully opaque outline, and any other
                        // mode uses params.alpha.
                        outline.setAlpha(params.alphaMode == 0 ? 1.0f : alpha);
                        // A zero or negative radius gives a plain rectangle instead of a rounded
                        // one.
                        if (radius <= 0) {
                            outline.setRect(left, top, right, bottom);
                        } else {
                            outline.setRoundRect(left, top, right, bottom, radius);
                        }
                    }
                }
                return;
            }
        }
    }
}
