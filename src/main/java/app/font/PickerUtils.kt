package app.font

import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import com.talrivan.cgm.R

/**
 * Styling of the app's number pickers that needs API 29 (the callers check the level): the
 * wheel's text in the app's text colour and a thin selection divider.
 */
object PickerUtils {
    fun applyStyle(picker: NumberPicker) {
        picker.textColor = ContextCompat.getColor(picker.context, R.color.gx_text_color2)
        picker.selectionDividerHeight = 2
    }
}
