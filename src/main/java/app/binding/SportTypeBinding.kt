package app.binding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrivan.cgm.R

/** Binding of activity_sport_type (SportTypeActivity, the sport type picker). */
class SportTypeBinding(
    val root: LinearLayout,
    val btnBack: TextView,
    val btnConfirm: TextView,
    val searchInput: EditText,
    val btnSport: TextView,
    val customList: RecyclerView,
    val databaseList: RecyclerView,
    val btnClear: TextView
) {
    /** [searchInput] under the name the screen's own lines use. */
    val inputEdit: EditText get() = searchInput

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SportTypeBinding {
            val v = inflater.inflate(R.layout.activity_sport_type, null, false) as LinearLayout
            return SportTypeBinding(
                v, v.requireViewById(R.id.sport_type_back), v.requireViewById(R.id.sport_type_confirm),
                v.requireViewById(R.id.sport_type_search_input), v.requireViewById(R.id.sport_type_search),
                v.requireViewById(R.id.sport_type_custom_list), v.requireViewById(R.id.sport_type_database_list),
                v.requireViewById(R.id.sport_type_add)
            )
        }
    }
}
