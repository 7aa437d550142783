package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.talrivan.cgm.R

/** Binding of fragment_event: one page of the event screen, the event table (looked up by id). */
class FragmentEventBinding(val root: LinearLayout) {
    /** The page's root view, as the event table observer names it (the same view as [root]). */
    val rootView: View get() = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): FragmentEventBinding =
            FragmentEventBinding(inflater.inflate(R.layout.fragment_event, container, false) as LinearLayout)
    }
}
