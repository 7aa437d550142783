package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talrivan.cgm.ui.user.logcat.AliveStateFragment
import com.talrivan.cgm.ui.user.logcat.AppStateFragment
import com.talrivan.cgm.ui.user.logcat.BleStateFragment
import com.talrivan.cgm.ui.user.logcat.WarningEventFragment

/**
 * The log screen's pages, in the order of its tab titles and export tabs: 0 the Bluetooth
 * connection log, 1 the foreground/background log, [alivePage] the alive log (the screen passes
 * 2), then the warning events.
 */
class LogcatPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val alivePage: Int) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = alivePage + 2

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> BleStateFragment()
        1 -> AppStateFragment()
        alivePage -> AliveStateFragment()
        else -> WarningEventFragment()
    }
}
