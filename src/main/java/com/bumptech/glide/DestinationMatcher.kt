package com.bumptech.glide

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy

/** Whether a destination, or a graph holding it, has the given id (a menu item's id). */
object DestinationMatcher {
    @JvmStatic
    fun matches(destination: NavDestination, destId: Int): Boolean = destination.hierarchy.any { it.id == destId }
}
