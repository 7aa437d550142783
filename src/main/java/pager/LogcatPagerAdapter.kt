package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talrivan.cgm.ui.user.logcat.AliveStateFragment
import com.talrivan.cgm.ui.user.logcat.AppStateFragment
import com.talrivan.cgm.ui.user.logcat.BleStateFragment

/**
 * The log screen's pages, in the order of its tab titles and export tabs: 0 the Bluetooth
 * connection log, 1 the foreground/background log, 2 the alive log. [lastPage] is the index of
 * the last page (the screen passes 2).
 */
class LogcatPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val lastPage: Int) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = lastPage + 1

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> BleStateFragment()
        1 -> AppStateFragment()
        else -> AliveStateFragment()
    }
}
