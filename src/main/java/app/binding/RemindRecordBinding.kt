package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.talrivan.cgm.R

/** Binding of activity_remind_record: the red and blue plus/minus buttons and save. */
class RemindRecordBinding(
    val root: LinearLayout,
    val redAddButton: Button,
    val redReduceButton: Button,
    val blueAddButton: Button,
    val blueReduceButton: Button,
    val saveButton: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RemindRecordBinding {
            val root = inflater.inflate(R.layout.activity_remind_record, null, false) as LinearLayout
            return RemindRecordBinding(root, root.need(R.id.redAddButton), root.need(R.id.redReduceButton), root.need(R.id.blueAddButton), root.need(R.id.blueReduceButton), root.need(R.id.saveButton))
        }
    }
}

/** The view with [id] under this root; a missing view fails here. */
private fun <T : View> View.need(id: Int): T = findViewById<T>(id)!!
