package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of fragment_user (the "Mine" tab): avatar, name, masked phone and the ten menu rows. */
class UserFragmentBinding(
    val root: LinearLayout,
    val avatarImage: ImageView,
    val nameText: TextView,
    val phoneText: TextView,
    val glucoseItem: View,
    val unitItem: View,
    val alarmItem: View,
    val deviceItem: View,
    val cropItem: View,
    val profileItem: View,
    val exportItem: View,
    val resetItem: View,
    val aboutItem: View,
    val helpItem: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UserFragmentBinding {
            val root = inflater.inflate(R.layout.fragment_user, parent, attachToParent) as LinearLayout
            return UserFragmentBinding(
                root, root.need(R.id.avatarImage), root.need(R.id.nameText),
                root.need(R.id.phoneText), root.need(R.id.glucoseItem),
                root.need(R.id.unitItem), root.need(R.id.alarmItem),
                root.need(R.id.deviceItem), root.need(R.id.cropItem),
                root.need(R.id.profileItem), root.need(R.id.exportItem),
                root.need(R.id.resetItem), root.need(R.id.aboutItem),
                root.need(R.id.helpItem)
            )
        }
    }
}

/** The view with [id] under this root; a missing view fails here. */
private fun <T : View> View.need(id: Int): T = findViewById<T>(id)!!
