package app.view.sequence

import android.view.Window
import android.view.WindowInsetsController
import androidx.core.view.SoftwareKeyboardControllerCompat
import androidx.core.view.WindowInsetsControllerCompat

/** The system-bar look of a screen's window, set through the window's insets controller. */
abstract class InsetsControllerImpl(val keyboardController: SoftwareKeyboardControllerCompat) {
    /** Dark status-bar icons when [light] (for a light background), light icons otherwise. */
    abstract fun setAppearanceLightStatusBars(light: Boolean)
}

/** From API 30: works on the platform [insetsController] of [window]. */
class ModernInsetsController(
    val insetsController: WindowInsetsController?,
    keyboardController: SoftwareKeyboardControllerCompat
) : InsetsControllerImpl(keyboardController) {
    var window: Window? = null

    override fun setAppearanceLightStatusBars(light: Boolean) {
        val flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        insetsController?.setSystemBarsAppearance(if (light) flag else 0, flag)
    }
}

/** Before API 30: works on the flags of [window]'s decor view. */
class LegacyInsetsController(
    val window: Window,
    keyboardController: SoftwareKeyboardControllerCompat
) : InsetsControllerImpl(keyboardController) {
    override fun setAppearanceLightStatusBars(light: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
