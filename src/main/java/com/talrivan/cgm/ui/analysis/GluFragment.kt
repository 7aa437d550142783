/*
 * Hosts a tab bar above a ViewPager2 whose pages come from a TabPagerAdapter running on the child
 * fragment manager. Swiping is turned off, and a TabMediator is attached with both views and a
 * DispatchAdapter. A TabSelectionListener watches tab selection. createTabView builds a tab's
 * custom text view, which is larger and bold when the tab is selected.
 */
package com.talrivan.cgm.ui.analysis

import app.binding.GluBinding

import app.dispatch2.DispatchAdapter

import adapters.TabPagerAdapter

/* Left out: TabLayout's package-private TabView.update() (README)
import tabs.TabEntry
*/
import tabs.TabSelectionListener
import app.tabs.TabMediator

import viewutil.ViewFinder

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.MainApplication

import androidx.core.content.ContextCompat

class GluFragment : Fragment() {

    /**
     * Assigned in onCreateView and read with !! from then on.
     */
    var binding: GluBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(2131492992, container, false)

        // 按 ID 查找子视图，缺失时抛出异常
        fun <T : View> findRequired(id: Int): T =
            ViewFinder.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val tabLayout = findRequired<TabLayout>(2131297215)
        val viewPager = findRequired<ViewPager2>(2131297349)
        // The cast throws ClassCastException if the layout root is not a LinearLayout.
        binding = GluBinding(view as LinearLayout, tabLayout, viewPager)
        (requireActivity().application as MainApplication).viewModel
        val root: View = binding!!.root
        binding!!.tabLayout.addOnTabSelectedListener(TabSelectionListener(this,2))
        // Disabling user input stops swipes between pages.
        binding!!.viewPager.isUserInputEnabled = false
        // Using the child fragment manager and this fragment's lifecycle ties the page fragments
        // to this fragment rather than to the activity.
        binding!!.viewPager.adapter = TabPagerAdapter(
            childFragmentManager, lifecycle,1)
        TabMediator(binding!!.tabLayout,  binding!!.viewPager,DispatchAdapter(this,2)).attach()

        // Logged at error level on each view creation.
        TalrivanBleLog.e("GluFragment  onCreateView--")
        return root
    }

    companion object {
        fun createTabView(
            fragment: GluFragment,
            selected: Boolean,
            tab: TabLayout.Tab?
        ) {
            // A selected tab gets a bold 24 dip label in one color resource; an unselected tab
            // gets a regular 16 dip label in another. Sizes given in dip do not follow the user's
            // font scale.
            val textView = android.widget.TextView(fragment.requireActivity()).apply {
                typeface = if (selected) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (selected) 24f else 16f)
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (selected) 2131099685 else 2131099691
                    )
                )
                gravity = Gravity.CENTER
                text = tab?.text
            }
            // Each call replaces any earlier custom view on the tab. If tab is null, the view is
            // built but never attached.
            tab?.customView = textView
            /* Left out: TabLayout's package-private TabView.update() (README)
            // Refreshes the tab's view so the new custom view is shown at once.
            tab?.view?.update()
            */
        }
    }
}
