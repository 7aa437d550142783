/*
 * Adapts a one-argument Kotlin function into an Observer and forwards each changed value to it;
 * the tag is only stored.
 */
package app.viewmodel

import androidx.lifecycle.Observer

class ObserverDelegate(val tag : Int, val target : Function1<Any?, Unit>) : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    // Equal to any other function-adapting observer that wraps the same function
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false

        var compResult = other is kotlin.jvm.internal.FunctionAdapter
        if (!compResult) return false

        // A non-adapter observer never reaches this line; two adapters around one function compare
        // equal whatever their tags.
        compResult = this.target == (other as? kotlin.jvm.internal.FunctionAdapter)?.getFunctionDelegate()
        return compResult
    }

    override fun getFunctionDelegate(): kotlin.Function<*> {
        return target
    }

    /**
     * Hashes by the wrapped function alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return target.hashCode()
    }

    override fun onChanged(value: Any?) {
        target.invoke(value)
        return
    }
}
