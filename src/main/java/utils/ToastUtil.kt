package utils

import android.content.Context
import android.widget.Toast

/** The app's toast helper: shows a short toast. */
object ToastUtil {
    @JvmStatic
    fun show(context: Context, message: CharSequence?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
