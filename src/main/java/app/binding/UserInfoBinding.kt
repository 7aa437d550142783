package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/**
 * Binding of activity_user_info (the profile screen): back, the avatar row and the rows that open
 * the nickname, real name, gender, birthday, height, weight and ID-number dialogs, with the views
 * that show each value.
 */
class UserInfoBinding(
    val root: LinearLayout,
    val backLayout: View,
    val avatarLayout: View,
    val avatarImage: ImageView,
    val thirdInputEdit: View,
    val fourthInputEdit: View,
    val secondSelectLayout: View,
    val firstSelectLayout: View,
    val secondInputEdit: View,
    val fifthInputEdit: View,
    val firstInputEdit: View,
    val nameEdit: EditText,
    val realNameEdit: EditText,
    val genderText: TextView,
    val dateText: TextView,
    val heightEdit: EditText,
    val weightEdit: EditText,
    val cardEdit: EditText
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): UserInfoBinding {
            val root = inflater.inflate(R.layout.activity_user_info, null, false) as LinearLayout
            return UserInfoBinding(
                root, root.need(R.id.backLayout), root.need(R.id.avatarLayout), root.need(R.id.avatarImage),
                root.need(R.id.thirdInputEdit), root.need(R.id.fourthInputEdit),
                root.need(R.id.secondSelectLayout), root.need(R.id.firstSelectLayout),
                root.need(R.id.secondInputEdit), root.need(R.id.fifthInputEdit), root.need(R.id.firstInputEdit),
                root.need(R.id.nameEdit), root.need(R.id.realNameEdit), root.need(R.id.genderText),
                root.need(R.id.dateText), root.need(R.id.heightEdit), root.need(R.id.weightEdit),
                root.need(R.id.cardEdit)
            )
        }
    }
}

/** The view with [id] under this root; a missing view fails here. */
private fun <T : View> View.need(id: Int): T = findViewById<T>(id)!!
