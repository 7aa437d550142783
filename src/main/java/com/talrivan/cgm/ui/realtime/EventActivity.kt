/*
 * Hosts a tabbed pager of event pages: a TabPagerAdapter built on this activity's fragment manager
 * and lifecycle supplies the pages to the ViewPager2, and a TabLayoutMediator keeps the tab strip
 * and the pager in step.
 */
package com.talrivan.cgm.ui.realtime

import android.os.Bundle
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2
import adapters.TabPagerAdapter
import app.callback.ActivityCallbackListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.R
import app.binding.ActivityEventBinding
import pager.AdapterListener
import app.viewmodel.ClickAction

class EventActivity : BaseActivity() {
    private val fragments= lazy(ActivityCallbackListener(this,2))
    private lateinit var binding: ActivityEventBinding
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding=ActivityEventBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.setOnClickListener(ClickAction(this,8))
        // These lookups must come after setContentView, since before it the ids are not in the
        // window and the non-null declared types would fail on null.
        val viewPager: ViewPager2 = findViewById(R.id.view_pager)
        val tabLayout: TabLayout = findViewById(R.id.tab_layout)
        val adapter= TabPagerAdapter(supportFragmentManager,lifecycle,0)
        viewPager.adapter = adapter
        // attach() has to follow setting viewPager.adapter, because the mediator throws when the
        // pager has no adapter yet.
        TabLayoutMediator(tabLayout, viewPager,
            AdapterListener(this,6)
        ).attach()
    }


    companion object {
        /** Read (and unused) by ClickAction before it closes this screen. */
        const val NONE = 0
    }
}
