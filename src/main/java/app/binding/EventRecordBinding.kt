/*
 * Wraps the event-history layout and looks up its container, empty-state layout and record list
 * once, when the binding is built.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.talrivan.cgm.R

/** Binding of activity_event_record (event history, EventRecordActivity). */
class EventRecordBinding(val root: View) {
    /**
     * These lookups run in the constructor, so a missing id throws here rather than at first use.
     */
    val layout: LinearLayout = root.findViewById<LinearLayout>(R.id.layout)!!
    val emptyLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.emptyLayout)!!
    val recordList: RecyclerView = root.findViewById<RecyclerView>(R.id.recordList)!!

    companion object {
        fun bind(view: View): EventRecordBinding = EventRecordBinding(view)

        fun inflate(inflater: LayoutInflater): EventRecordBinding = inflate(inflater, null, false)

        /**
         * With attachToParent true, inflate returns the container, which then becomes root.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): EventRecordBinding =
            EventRecordBinding(inflater.inflate(R.layout.activity_event_record, container, attachToParent))
    }
}
