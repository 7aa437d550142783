package pager

import android.app.Activity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrivan.cgm.R

/**
 * Names the tabs of a paged screen. Kind 6: the event screen's pages, high events then low events.
 */
class AdapterListener(private val activity: Activity, private val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        if (kind == 6) {
            tab.text = activity.getString(if (position == 0) R.string.event_tab_high else R.string.event_tab_low)
        }
    }
}
