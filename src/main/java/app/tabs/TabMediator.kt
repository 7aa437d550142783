package app.tabs

import androidx.viewpager2.widget.ViewPager2
import app.dispatch2.DispatchAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrivan.cgm.ui.analysis.GluFragment
import com.talrivan.cgm.ui.user.setting.LogcatActivity

/**
 * Binds a TabLayout to a ViewPager2 through Material's TabLayoutMediator, with the tab titles of
 * the screen that [finder] (a DispatchAdapter) stands for.
 */
class TabMediator {
    val tabLayout: Any  // TabLayout
    val owner: Any      // ViewPager2
    val finder: Any     // tab configuration

    // Tabs bound to a pager, with titles from the given configuration
    constructor(tabLayout: TabLayout, viewPager: ViewPager2, dispatch: DispatchAdapter) {
        this.tabLayout = tabLayout
        this.owner = viewPager
        this.finder = dispatch
    }

    /** Attaches once (a second call throws) after the pager has its adapter. */
    fun attach() {
        TabLayoutMediator(tabLayout as TabLayout, owner as ViewPager2) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    fun configureTab(tab: TabLayout.Tab, position: Int) {
                val strategy = finder as DispatchAdapter
                when (strategy.type) {
                    2 -> { // GluFragment: fixed titles for the first two pages
                        val glu = strategy.instance as GluFragment
                        val str: String? = when (position) {
                            // Only the first two positions get a title; any later position gets
                            // null text.
                            0 -> glu.requireContext().getString(2131951805)
                            1 -> glu.requireContext().getString(2131952259)
                            else -> null
                        }
                        tab.setText(str as CharSequence?)
                    }
                    else -> { // LogcatActivity: titles from the activity's list
                        @Suppress("UNCHECKED_CAST")
                        tab.setText(((strategy.instance as LogcatActivity).callbackHolder.value as List<String>)[position])
                    }
                }
    }
}
