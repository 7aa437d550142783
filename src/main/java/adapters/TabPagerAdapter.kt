package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import com.talrivan.cgm.ui.analysis.DailyFragment
import com.talrivan.cgm.ui.realtime.EventHighFragment
import com.talrivan.cgm.ui.realtime.EventLowFragment

/**
 * Pages of a two-tab pager. Kind 0: the high and low glucose events (EventActivity);
 * kind 1: the daily report and the analysis (GluFragment).
 */
class TabPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, val kind: Int) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment = when (kind) {
        0 -> if (position == 0) EventHighFragment() else EventLowFragment()
        else -> if (position == 0) DailyFragment() else AnalysisFragment()
    }
}
