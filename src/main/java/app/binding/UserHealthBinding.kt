package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_user_health: back, and the diabetes type, course, complications and treatment rows with their texts. */
class UserHealthBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val firstOptionLayout: LinearLayout,
    val typeText: TextView,
    val secondOptionLayout: LinearLayout,
    val courseText: TextView,
    val thirdOptionLayout: LinearLayout,
    val complicationsText: TextView,
    val fourthOptionLayout: LinearLayout,
    val treatmentText: TextView
) {
    /** The rows of the disease start, the complications and the treatments, as the profile observer names them. */
    val courseLayout: LinearLayout get() = secondOptionLayout
    val complicationsLayout: LinearLayout get() = thirdOptionLayout
    val treatmentLayout: LinearLayout get() = fourthOptionLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): UserHealthBinding {
            val root = inflater.inflate(R.layout.activity_user_health, null, false) as LinearLayout
            return UserHealthBinding(root, root.need(R.id.backLayout), root.need(R.id.firstOptionLayout), root.need(R.id.typeText), root.need(R.id.secondOptionLayout), root.need(R.id.courseText), root.need(R.id.thirdOptionLayout), root.need(R.id.complicationsText), root.need(R.id.fourthOptionLayout), root.need(R.id.treatmentText))
        }
    }
}

/** The view with [id] under this root; a missing view fails here. */
private fun <T : View> View.need(id: Int): T = findViewById<T>(id)!!
