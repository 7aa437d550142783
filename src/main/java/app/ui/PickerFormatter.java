/*
 * Formats NumberPicker values as text, with kind 0 showing tenths and every other kind showing a
 * zero-padded integer.
 */
package app.ui;

import android.widget.NumberPicker;

import com.talrivan.cgm.ui.user.GluSettingActivity;

import java.util.Arrays;

public final class PickerFormatter implements NumberPicker.Formatter {
    public final int kind;

    public PickerFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final String format(int value) {
        switch (this.kind) {
            case 0:
                int i = GluSettingActivity.NONE;
                // Scales by 0.1 and keeps one decimal, so 75 becomes 7.5, written with the default
                // locale's decimal separator.
                String format = String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(((double) value) * 0.1d)}, 1));
                
                return format;
            default:
                // Pads to at least two digits: 5 becomes 05, while 123 stays 123.
                return String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(value)}, 1));
        }
    }
}
