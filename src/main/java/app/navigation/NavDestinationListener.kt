package app.navigation

import navbar.NavBarView
import nav.NavController
import nav.NavDestination
import nav.NavGraph
import com.bumptech.glide.DestinationMatcher
import java.lang.ref.WeakReference

class NavDestinationListener(val viewRef: WeakReference<NavBarView>, val navController: NavController) {
  fun onDestinationChanged(controller: NavController, destination: NavDestination) {
    val view = viewRef.get()
    // Once the bar has been collected, the listener removes itself so it is not called again.
    if (view == null) {
      navController.destinationListeners.remove(this)
      return
    }

    // Graph destinations are skipped; only leaf destinations are matched against menu items.
    if (destination is NavGraph) {
      return
    }
    val size = view.menu.size()
    for (counts in 0 until size) {
      val item = view.menu.getItem(counts)
      // Matching items are checked; items that do not match are left as they are here.
      if (DestinationMatcher.matches(destination, item.itemId)) {
        item.isChecked = true
      }
    }
  }
}
