/*
 * Reads the elevation overlay settings from the context's Material theme once, at construction,
 * and keeps them with the screen density in immutable fields. Each colour falls back to 0 and the
 * flag to false when its theme attribute does not resolve.
 */
package app.view;

import android.content.Context;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class DisplayConfig {
    /**
     * Math.round(5.1) is 5, so this constant is 5.
     */
    public static final int DEFAULT_RADIUS = (int) Math.round(5.1);

    public final boolean enabled;

    /**
     * Despite the Count names, this field and the next two hold colours resolved from
     * elevationOverlayColor, elevationOverlayAccentColor and colorSurface.
     */
    public final int primaryCount;

    public final int secondaryCount;

    public final int tertiaryCount;

    public final float density;

    public DisplayConfig(Context context) {
        boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);

        int primaryCount = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int secondaryCount = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int tertiaryCount = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // Scale from density-independent pixels to pixels, for example 2.0 on a 320 dpi screen.
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.tertiaryCount = tertiaryCount;
        this.density = density;
    }
}
