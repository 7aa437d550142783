package app.dispatch

/* Left out (README "Files left out for good"): with tags 5, 6, 13 and 19:
import app.font.FontBuilder
import app.trace.TraceSection
import app.core.FontResult
import app.core.PairRunnable
import app.ui.FontBuilderResult
import app.textwatch.EditTextHolder
import app.textwatch.ActionDialog
*/
import com.github.mikephil.charting.data.LineDataSet
import adapters.CheckBoxViewHolder
import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
/* Left out (README "Files left out for good"): with tags 10-14:
import androidx.activity.j_2
import androidx.activity.l_2
import androidx.emoji2.text.o_2
import androidx.fragment.app.v_2
import androidx.fragment.app.y_2
*/
import androidx.recyclerview.widget.RecyclerView
/* Left out (README "Files left out for good"): with tag 15:
import androidx.room.RoomTrackingLiveData
import androidx.room.`RoomTrackingLiveData$observer$1`
*/
import utils.ToastUtil
// import com.bumptech.glide.e_2 (used only by the left-out lines of tag 10 below)
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.journeyapps.barcodescanner.BarcodeView
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.Bluetooth
import com.talrivan.cgm.retrofit.NetworkErrorInterceptor
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import com.talrivan.cgm.ui.connect.ScanCodeActivity
import com.talrivan.cgm.ui.user.setting.LogcatActivity
import androidx.core.content.ContextCompat
/* Left out (README "Files left out for good"): with tags 2, 17 and 18:
import app.handler.HandlerHolder
import app.camera.BarcodeViewHelper
import app.scan.ScanHolder
import app.sheet.SheetHolder
*/
import app.state.AppState
/* Left out (README "Files left out for good"): with tags 16 and 19:
import app.export.LogExportArgs
import app.io.IoUtil
import app.recreate.ActivityRestarter
import app.recreate.RecreateCallbacks
*/
import java.lang.reflect.Method

/**
 * Runnable that performs one of several small actions on [target], selected by [tag].
 */
class TaggedRunnable(val target: Any?, val tag: Int) : Runnable {
    /**
     * Each tag casts target to a different type, so a tag paired with the wrong target fails with
     * ClassCastException; any tag outside 0 to 19 takes the last branch.
     */
    override fun run() {
        when (tag) {
            0 -> NetworkErrorInterceptor.showToast(target as String)
            1 -> {
                val view = target as View
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                ContextCompat.getSystemService(view.getContext(), InputMethodManager::class.java)!!.showSoftInput(view, 1)
            }
            /* Left out (README "Files left out for good"): tag 2 is Material SideSheetBehavior's settle runnable: private drag helper, state and setStateInternal (i, h, x)
            2 -> {
                val holder = target as SheetHolder
                // Cleared first so a later settle step can be posted again, including from the
                // continueSettling call below.
                holder.isPosted = false
                val behavior = holder.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.continueSettling()) {
                    holder.continueSettling(holder.targetState)
                } else if (behavior.h == 2) {
                    behavior.x(holder.targetState)
                }
            }
            */
            3 -> {
                // The flag is set for every model, even though only models 7 and 23 start a
                // connection.
                AppState.connectRequested = true
                val bluetooth = target as Bluetooth
                val model = bluetooth.model
                if (model != 7) {
                    if (model == 23) {
                        val device = bluetooth.device
                        BleHelper.bleHelper.connect(device)
                    }
                } else {
                    val device = bluetooth.device
                    BleHelper.bleHelper.connect(device)
                }
            }
            4 -> {
                val fragment = target as AnalysisFragment
                val checked = (fragment._binding!!.checkAll as CheckBox).isChecked
                val adapter = (fragment._binding!!.recyclerView as RecyclerView).adapter
                if (adapter != null) {
                    val list = fragment.chartItems
                    // Only runs when the data list and adapter agree in size, so list[i] lines up
                    // with adapter position i.
                    if (list.size == adapter.itemCount) {
                        val count = adapter.itemCount
                        for (i in 0 until count) {
                            val holder = (fragment._binding!!.recyclerView as RecyclerView).findViewHolderForAdapterPosition(i)
                            // A position without a holder (scrolled out of view) gets the state in
                            // its item, which its row shows when it is bound again.
                            if (holder != null) {
                                val checkBox = (holder as CheckBoxViewHolder).checkBox
                                // performClick toggles the box, so isChecked is set afterwards to
                                // force it to match the check-all state.
                                checkBox.performClick()
                                checkBox.isChecked = checked
                            } else {
                                fragment.glucoseEntries[i].checked = checked
                            }
                            (list[i] as LineDataSet).isVisible = checked
                        }
                        (fragment._binding!!.lineChart as LineChart).invalidate()
                        // The rows' listeners set the box from the items as they went; now that
                        // every item is set, it shows the state that was asked for.
                        (fragment._binding!!.checkAll as CheckBox).isChecked = checked
                    }
                }
            }
            /* Left out (README "Files left out for good"): tags 5-7 are Material textfield end-icon delegates: private animateIcon/setEndIconChecked/
            dropdownPopupDirty of renamed delegates and TextInputLayout's private input frame (d)
            5 -> (target as EditTextHolder).animateIcon(true)
            6 -> {
                val dialog = target as ActionDialog
                val popupShowing = dialog.autoCompleteTextView.isPopupShowing
                // The end icon and the dirty flag both follow the popup state read once above.
                dialog.setEndIconChecked(popupShowing)
                dialog.dropdownPopupDirty = popupShowing
            }
            7 -> (target as TextInputLayout).d.requestLayout()
            */
            8 -> ((target as ScanCodeActivity).binding.barcodeView as BarcodeView).pause()
            9 -> {
                val activity = target as LogcatActivity
                val d: Dialog? = activity.loadingDialog
                if (d != null) {
                    d.dismiss()
                }

                // The dialog is dismissed before the message is shown.
                ToastUtil.show(activity, "\u5bfc\u51fa\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6388\u4e88\u8bfb\u5199\u6743\u9650\uff01")
            }
            /* Left out (README "Files left out for good"): tags 10-15 are library runnables on obfuscated internals: androidx.fragment y_2/v_2 (FragmentManager
            state hand-off), androidx.activity j_2/l_2 (executor and reporter internals), emoji2's FontRequest loader o_2
            (package-private fields, TraceCompat/MetadataRepo calls), Room's internal RoomTrackingLiveData observer
            10 -> (target as y_2).invalidateOptionsMenu()
            11 -> {
                val executor = target as j_2
                val runnable = executor.b
                if (runnable != null) {
                    runnable.run()
                    // Cleared after running so a stored runnable runs at most once; if it throws,
                    // it stays stored.
                    executor.b = null
                }
            }
            12 -> l_2.a(target as l_2)
            13 -> {
                val font = target as o_2
                synchronized(font.d) {
                    // With no receiver there is nothing to report, so no font work is done.
                    if (font.h == null) return
                }

                // ok is null only when the call threw, so error is always set whenever the failure
                // report below is reached.
                var error: Throwable? = null
                var ok: FontResult? = null
                try {
                    val info = font.c()
                    if (info.resultCode == 2) {
                        synchronized(font.d) {}
                    }
                    ok = info
                } catch (e: Throwable) {
                    error = e
                }

                if (ok != null) {
                    // Only result code 0 builds a typeface; any other code becomes an error
                    // carrying that code.
                    if (ok.resultCode == 0) {
                        try {
                            val result = try {
                                TraceSection.begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                                val fontObject = FontBuilder.impl.buildTypeface(font.a, arrayOf(ok), 0)
                                val bb = d_2.y(font.a, ok.uri)
                                // A missing buffer or typeface is turned into an exception so it
                                // takes the same failure path as other errors.
                                if (bb == null || fontObject == null) {
                                    throw RuntimeException("Unable to open file.")
                                }
                                // Nested trace sections each end in their own finally, so begin
                                // and end stay balanced even when building throws.
                                try {
                                    TraceSection.begin("EmojiCompat.MetadataRepo.create")
                                    FontBuilderResult(fontObject, e_2.A(bb))
                                } finally {
                                    TraceSection.end()
                                }
                            } finally {
                                TraceSection.end()
                            }
                            // The receiver is read again under the lock because it may have been
                            // cleared while the font was built.
                            synchronized(font.d) {
                                val r = font.h
                                if (r != null) {
                                    r.A(result)
                                }
                            }
                            // Called on the success path before returning and again after a
                            // failure, so it runs once either way.
                            font.b()
                            return
                        } catch (e: Throwable) {
                            error = e
                        }
                    } else {
                        error = RuntimeException("fetchFonts result is not OK. (${ok.resultCode})")
                    }
                }

                synchronized(font.d) {
                    val r = font.h
                    if (r != null) {
                        r.z(error)
                    }
                }

                font.b()
            }
            14 -> {
                val fragment = target as v_2
                val owner = fragment.x0
                val state = fragment.d
                owner.f.b(state)
                // Cleared after hand-off so the same state is not passed twice.
                fragment.d = null
            }
            15 -> `RoomTrackingLiveData$observer$1`.a(target as RoomTrackingLiveData<*>)
            */
            /* Left out (README "Files left out for good"): tags 16-19 are library runnables nothing in the app posts: 16 closes the streams of a renamed holder
            (app.export.LogExportArgs with app.io.IoUtil, defined nowhere), 17 journeyapps' BarcodeView refresh through a renamed
            helper, 18 journeyapps' AutoFocusManager (its private focusing flag and autoFocusAgainLater), 19 androidx.core's
            ActivityRecreator (its private reflection fields and lifecycle callbacks, renamed ActivityRestarter/RecreateCallbacks/PairRunnable)
            16 -> {
                val obj = target as LogExportArgs
                IoUtil.closeQuietly(obj.input)
                IoUtil.closeQuietly(obj.output)
            }
            17 -> BarcodeViewHelper.refresh((target as HandlerHolder).view as BarcodeView)
            18 -> {
                val scanHolder = target as ScanHolder
                val manager = scanHolder.manager
                // Focusing is cleared before the next attempt is scheduled.
                manager.focusing = false
                manager.autoFocusAgainLater()
            }
            19 -> {
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // On 26 and 27 the relaunch method is required; below that a plain
                        // recreate is used inside the lifecycle-tracking block.
                        val needsRelaunch = sdk == 26 || sdk == 27
                        val relaunch: Method? = ActivityRestarter.requestRelaunchMethod
                        if ((!needsRelaunch || relaunch != null) &&
                            (ActivityRestarter.stopMethod != null || ActivityRestarter.legacyStopMethod != null)
                        ) {
                            // Recreate through the activity thread via reflection; any failure falls back to a plain recreate below.
                            try {
                                val token = ActivityRestarter.tokenField.get(activity)
                                if (token != null) {
                                    val thread = ActivityRestarter.mainThreadField.get(activity)
                                    if (thread != null) {
                                        val application = activity.application
                                        val callbacks = RecreateCallbacks(activity)
                                        // Callbacks are registered before recreating so the new
                                        // instance's lifecycle is observed.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = ActivityRestarter.mainHandler
                                        handler.post(PairRunnable(callbacks, token, 18))
                                        try {
                                            if (needsRelaunch) {
                                                relaunch!!.invoke(thread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } catch (e: Throwable) {
                                            // Unregistration is posted on both the failure and
                                            // success paths; the rethrow reaches the outer catch,
                                            // which falls back to a plain recreate.
                                            handler.post(PairRunnable(application, callbacks, 19))
                                            throw e
                                        }
                                        handler.post(PairRunnable(application, callbacks, 19))
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            */
            /* Left out (README "Files left out for good"): the last branch is Material's CarouselLayoutManager relayout; s0() is an R8-made name with no public counterpart
            else -> (target as CarouselLayoutManager).s0()
            */
        }
    }
}
