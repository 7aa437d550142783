package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.talrivan.cgm.R
import com.yalantis.ucrop.view.UCropView

/** Binding of activity_crop: the crop view and the cancel, rotate and done buttons. */
class CropActivityBinding(
    val root: LinearLayout,
    val cropView: UCropView,
    val cancel: View,
    val rotate: View,
    val done: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CropActivityBinding {
            val root = inflater.inflate(R.layout.activity_crop, null, false) as LinearLayout
            return CropActivityBinding(
                root, root.need(R.id.cropView), root.need(R.id.cancel),
                root.need(R.id.rotate), root.need(R.id.done)
            )
        }
    }
}

/** The view with [id] under this root; a missing view fails here. */
private fun <T : View> View.need(id: Int): T = findViewById<T>(id)!!
