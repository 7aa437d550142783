/*
 * Provides four unrelated one-argument callbacks in one class and picks the body by kind: unlock a
 * mutex, remove a task from a handler, adjust navigation options, or run a navigator on a back
 * stack entry. target and argument hold what the chosen body needs and are cast to kind-specific
 * types, so a wrong pairing throws ClassCastException. Kinds 0, 1 and 2 return Unit, and any other
 * kind returns a back stack entry or null.
 */
package app.nav

import app.sync.Mutex
import kotlin.jvm.internal.Lambda
import navigation.BackStackEntry
import navigation.BackStackEntryFactory
import navigation.NavController
import navigation.NavDestination
import navigation.NavGraph
import navigation.NavHierarchy
import navigation.NavOptions
import navigation.NavOptionsBuilder
import navigation.Navigator
import navigation.NavigatorProviderImpl
import sequences.Sequences
import task.TaskRunnable

// One function object shared by several callbacks; kind selects which one runs.
class NavLambda(val target: Any?, val argument: Any?, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            1 -> {
                val mutex = target as Mutex
                // The stored argument is passed to unlock, and p1 is ignored.
                mutex.unlock(argument)
                return Unit
            }
            0 -> {
                (target as MainHandler).handler.removeCallbacks(argument as TaskRunnable)
                return Unit
            }
            2 -> {
                val it = p1 as NavOptionsBuilder
                // The pop-up enter and exit animations are set to zero for every destination,
                // before any pop-up target is chosen.
                it.popUpOptions.enterAnim = 0
                it.popUpOptions.exitAnim = 0
                val destination = target as NavDestination
                if (destination is NavGraph) {
                    // Builds a sequence that starts at this destination and follows parentFunction
                    // upward.
                    val current = Sequences.generate(NavHierarchy.parentFunction, destination)
                    val isInSameGraph = (current.any { i -> i == (argument as NavController).currentDestination?.parent })
                    // Pop up to the graph's start destination unless the current destination's parent is in this hierarchy.
                    if (!isInSameGraph) {
                        it.popUpToId = com.bumptech.glide.c_2.r((argument as NavController).graph).id
                        it.inclusive = true
                    }
                }
                return Unit
            }

            else -> {
                val entry = p1 as BackStackEntry
                val destination = entry.destination
                // An entry with no destination cannot be navigated, so null is returned.
                return if (destination != null) {
                    val arguments = entry.arguments
                    val node = argument as NavOptions
                    val navigator = target as Navigator
                    // A null result from the navigator makes this callback return null as well.
                    val processedDestination = navigator.navigate(destination, arguments, node)
                    if (processedDestination != null) {
                        // If the navigator returned the same destination, the original entry is
                        // reused. Otherwise a new entry is built for the returned destination,
                        // using addInDefaultArgs applied to the entry's arguments.
                        if (processedDestination == destination) entry else {
                            val state = navigator.state
                            val processedArguments = processedDestination.addInDefaultArgs(entry.arguments)
                            // The navigator state must be a NavigatorProviderImpl. Its controller
                            // supplies the context, host lifecycle state and view model for the
                            // new entry.
                            val controller = (state as NavigatorProviderImpl).navController
                            BackStackEntryFactory.create(controller.context, processedDestination, processedArguments, controller.hostLifecycleState, controller.viewModel)
                        }
                    } else null
                } else null
            }
        }
    }
}
