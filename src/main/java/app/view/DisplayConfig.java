package app.view;

import android.content.Context;

import com.bumptech.glide.d_2;

import theme.ThemeAttributes;

public final class DisplayConfig {
    /**
     * Math.round(5.1) returns 5, so this constant is 5.
     */
    public static final int DEFAULT_RADIUS = (int) Math.round(5.1);

    public final boolean enabled;

    public final int primaryCount;

    public final int secondaryCount;

    public final int tertiaryCount;

    public final float density;

    /**
     * Every value is read once here and the fields are final, so a theme or display change needs a
     * new instance.
     */
    public DisplayConfig(Context context) {
        boolean enabled = d_2.H(context, 2130969081, false);

        int primaryCount = ThemeAttributes.getInt(context, 2130969080, 0);
        int secondaryCount = ThemeAttributes.getInt(context, 2130969079, 0);
        int tertiaryCount = ThemeAttributes.getInt(context, 2130968947, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.tertiaryCount = tertiaryCount;
        this.density = density;
    }
}
