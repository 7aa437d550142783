/*
 * Keeps a navigation bar's checked menu item in step with the NavController's current destination.
 * It holds the bar only weakly, so a collected bar makes the listener unregister itself. Graph
 * destinations are skipped, and each menu item that DestinationMatcher.matches against the
 * destination is checked.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import com.google.android.material.navigation.NavigationBarView
import com.bumptech.glide.DestinationMatcher
import java.lang.ref.WeakReference

class NavDestinationListener(val viewRef: WeakReference<NavigationBarView>, val navController: NavController) : NavController.OnDestinationChangedListener {
  override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
    val view = viewRef.get()
    if (view == null) {
      // Removing itself stops later callbacks from running against a view that no longer exists.
      navController.removeOnDestinationChangedListener(this)
      return
    }

    // A NavGraph is a container, so it never corresponds to a menu item.
    if (destination is NavGraph) {
      return
    }
    val size = view.menu.size()
    for (counts in 0 until size) {
      val item = view.menu.getItem(counts)
      if (DestinationMatcher.matches(destination, item.itemId)) {
        item.isChecked = true
      }
    }
  }
}
