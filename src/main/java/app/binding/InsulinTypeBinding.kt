package app.binding

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Binding of the insulin name picker (InsulinTypeActivity builds it from its layout). */
class InsulinTypeBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val recentList: RecyclerView,
    val addText: TextView,
    val typeList: RecyclerView,
    val searchInput: EditText,
    val saveText: TextView,
    val searchIcon: ImageView
)
