/*
 * Provides a Uri model-loader factory, plus helpers for fragment special-effects operations and
 * for wrapping menu items, all sharing two untyped slots, owner and holder. Each method casts the
 * slots to the type it needs. build reads owner as a Context and holder as the data Class,
 * isVisibilityUnchanged and releaseSignal read owner as an Operation and holder as a
 * CancellationSignal, and wrapMenuItem reads owner as a Context and holder as a cache map. An
 * instance therefore supports only the methods that match how its slots were filled; a non-null
 * slot of another type throws ClassCastException at the cast.
 */
package app.fragment

import android.content.Context
import android.net.Uri
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.SpecialEffectsController.Operation
import signal.CancellationSignal
import errors.DescribeException
import errors.DescribeFailedException
import menu.MenuItemImpl
import loader.ModelLoader
import loader.ModelLoaderFactory
import loader.MultiModelLoaderFactory
import java.io.File
import pool.ArrayPoolInstance
import video.VideoFaceRect
import wrapper.MenuItemWrapper
import collection.ArrayMap

abstract class OperationWrapper<Data> : ModelLoaderFactory<Uri, Data> {

    // What these two hold depends on the constructor that was used.
    @JvmField
    var owner: Any? = null
    @JvmField
    var holder: Any? = null

    constructor(owner: Any?, holder: Any?) {
        this.owner = owner
        this.holder = holder
    }

    constructor(data: VideoFaceRect?) {
        this.owner = data
        this.holder = ArrayPoolInstance(data)
    }

    constructor(context: Context?) {
        this.owner = context
    }

    constructor()

    /**
     * Builds a File loader and a Uri loader for the same data class and hands both, with the
     * Context, to a DataFetcher; a null holder is passed on as a null class.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, Data> {
        val fileModelLoader = multiFactory.build(
            File::class.java,
            holder as Class<Data>?
        )
        val uriModelLoader = multiFactory.build(
            Uri::class.java,
            holder as Class<Data>?
        )
        return DataFetcher(
            owner as Context?,
            fileModelLoader,
            uriModelLoader,
            holder as Class<Data>?
        )
    }

    @Throws(DescribeException::class, DescribeFailedException::class)
    abstract fun describe(): String

    /**
     * Maps the fragment view's current visibility to an Operation state and compares it with the
     * final state. Any two non-visible states count as unchanged, so INVISIBLE to GONE returns
     * true, while INVISIBLE to VISIBLE returns false.
     */
    fun isVisibilityUnchanged(): Boolean {
        val fragment = (owner as Operation).fragment
        val view: View = fragment.mView
        // A fully transparent but visible view counts as invisible
        val from = if (view.alpha == 0f && view.visibility == View.VISIBLE) {
            Operation.State.INVISIBLE
        } else {
            when (val visibility = view.visibility) {
                View.GONE -> Operation.State.GONE
                View.INVISIBLE -> Operation.State.INVISIBLE
                View.VISIBLE -> Operation.State.VISIBLE
                else -> throw IllegalArgumentException("Unknown visibility $visibility")
            }
        }
        val to = (owner as Operation).finalState
        return from == to || (from != Operation.State.VISIBLE && to != Operation.State.VISIBLE)
    }

    fun releaseSignal() {
        val operation = owner as Operation
        val cancellationSignalProvider = holder as CancellationSignal?
        if (operation.specialEffectsSignals.remove(cancellationSignalProvider)) {
            if (operation.specialEffectsSignals.isEmpty()) {
                operation.complete()
            }
        }
    }

    fun wrapMenuItem(item: MenuItem?): MenuItem? {
        return when (item) {
            is MenuItemImpl -> {
                // The cache map is created on first use, so holder must be null or already this
                // map when this branch runs.
                if (holder == null) {
                    holder = ArrayMap<MenuItemImpl, MenuItem>(0)
                }
                val map = holder as ArrayMap<MenuItemImpl, MenuItem>
                var wrapped: MenuItem? = map.get(item)
                // Caching gives each MenuItemImpl one lasting wrapper, so repeated calls return
                // the same object; any other item, including null, is returned unchanged.
                if (wrapped == null) {
                    wrapped = MenuItemWrapper(
                        owner as Context?,
                        item
                    )
                    map.put(item, wrapped)
                }
                wrapped
            }
            else -> item
        }
    }
}
