package app.binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.talrivan.cgm.R

/** Binding of activity_event: the high/low event tabs over their pager (looked up by id). */
class ActivityEventBinding(val root: LinearLayout) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityEventBinding =
            ActivityEventBinding(inflater.inflate(R.layout.activity_event, null, false) as LinearLayout)
    }
}
