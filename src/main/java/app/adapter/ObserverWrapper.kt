package app.adapter

import androidx.lifecycle.Observer
import app.callback.ValueCallback
import app.clicks.ClockInRecordCallback
import app.clicks.SearchFoodCallback
import app.clicks.SearchMedicineCallback
import app.listeners.UiStateObserver
import app.ui.share.ShareObserver
import kotlin.jvm.internal.FunctionAdapter

/**
 *观察回调代理类
 */
class ObserverWrapper(
    private val type: Int,
    private val function: Function1<Any?, Any?>,
) : Observer<Any?>, FunctionAdapter {

    /**
     * Each type casts function to its listed handler class and throws ClassCastException if the
     * caller paired them wrongly. Types 1–8, 12–16 and 18 take UiStateObserver. Types 9, 10, 11
     * and 17 each have their own class. Any value outside 0–18 must be a ValueCallback.
     */
    override fun onChanged(p0: Any?) {
        when(type){
            0 -> (function as ScanBleResultHandler).invoke(p0)
            1 -> (function as UiStateObserver).invoke(p0)
            2 -> (function as UiStateObserver).invoke(p0)
            3 -> (function as UiStateObserver).invoke(p0)
            4 -> (function as UiStateObserver).invoke(p0)
            5 -> (function as UiStateObserver).invoke(p0)
            6 -> (function as UiStateObserver).invoke(p0)
            7 -> (function as UiStateObserver).invoke(p0)
            8 -> (function as UiStateObserver).invoke(p0)
            9 -> (function as ClockInRecordCallback).invoke(p0)
            10 -> (function as SearchFoodCallback).invoke(p0)
            11 -> (function as SearchMedicineCallback).invoke(p0)
            12 -> (function as UiStateObserver).invoke(p0)
            13 -> (function as UiStateObserver).invoke(p0)
            14 -> (function as UiStateObserver).invoke(p0)
            15 -> (function as UiStateObserver).invoke(p0)
            16 -> (function as UiStateObserver).invoke(p0)
            17 -> (function as ShareObserver).invoke(p0)
            18 -> (function as UiStateObserver).invoke(p0)

            else -> (function as ValueCallback).invoke(p0)

        }
    }

    /**
     * Every branch returns the same wrapped function object. The cast only checks that it matches
     * the type.
     */
    override fun getFunctionDelegate(): Function<*> {
        return when (type) {
            0 -> (function as ScanBleResultHandler)
            1 -> (function as UiStateObserver)
            2 -> (function as UiStateObserver)
            3 -> (function as UiStateObserver)
            4 -> (function as UiStateObserver)
            5 -> (function as UiStateObserver)
            6 -> (function as UiStateObserver)
            7 -> (function as UiStateObserver)
            8 -> (function as UiStateObserver)
            9 -> (function as ClockInRecordCallback)
            10 -> (function as SearchFoodCallback)
            11 -> (function as SearchMedicineCallback)
            12 -> (function as UiStateObserver)
            13 -> (function as UiStateObserver)
            14 -> (function as UiStateObserver)
            15 -> (function as UiStateObserver)
            16 -> (function as UiStateObserver)
            17 -> (function as ShareObserver)
            18 -> (function as UiStateObserver)

            else -> (function as ValueCallback)
        }
    }

    /**
     * Equality ignores type. The other object only has to be an Observer and FunctionAdapter whose
     * delegate equals this function. Two wrappers around the same handler are therefore equal, so
     * an equals-based lookup, such as removing an observer with a new wrapper, finds the one
     * registered earlier.
     */
    override fun equals(other: Any?): Boolean {
        return when (type) {
            0 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            1 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            2 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            3 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            4 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            5 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            6 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            7 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            8 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            9 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            10 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            11 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            12 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            13 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            14 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            15 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            16 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            17 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
            18 -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())

            else -> other is Observer<*> && other is FunctionAdapter && function.equals(other.getFunctionDelegate())
        }
    }

    /**
     * The hash comes from function alone, as equals does, so equal wrappers always share a hash
     * code.
     */
    override fun hashCode(): Int {
        return when(type){
            0 -> function.hashCode()
            1 -> function.hashCode()
            2 -> function.hashCode()
            3 -> function.hashCode()
            4 -> function.hashCode()
            5 -> function.hashCode()
            6 -> function.hashCode()
            7 -> function.hashCode()
            8 -> function.hashCode()
            9 -> function.hashCode()
            10 -> function.hashCode()
            11 -> function.hashCode()
            12 -> function.hashCode()
            13 -> function.hashCode()
            14 -> function.hashCode()
            15 -> function.hashCode()
            16 -> function.hashCode()
            17 -> function.hashCode()
            18 -> function.hashCode()

            else -> function.hashCode()

        }
    }


}
