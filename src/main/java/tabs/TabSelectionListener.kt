/*
 * Passes each selection change of GluFragment's tabs to GluFragment.createTabView, with true for
 * the newly selected tab and false for the one left; reselecting a tab does nothing.
 */
package tabs

import com.google.android.material.tabs.TabLayout
import com.talrivan.cgm.ui.analysis.GluFragment

/** Restyles GluFragment's tabs as they are selected and unselected ([kind] 2). */
class TabSelectionListener(val fragment: GluFragment, val kind: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        GluFragment.createTabView(fragment, true, tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        GluFragment.createTabView(fragment, false, tab)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
