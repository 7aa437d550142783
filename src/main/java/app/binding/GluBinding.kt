package app.binding

import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** Binding of fragment_glu (GluFragment): the daily/analysis tabs over their pager. */
class GluBinding(val root: LinearLayout, val tabLayout: TabLayout, val viewPager: ViewPager2)
