package app.viewmodel

import adapters.CheckBoxAdapter as AnalysisAdapter
import android.content.Intent
import android.os.Process
/* Left out: library runnables on private or R8-renamed members (README)
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
*/
import android.view.View
/* Left out: library runnables on private or R8-renamed members (README)
import android.view.animation.AnimationUtils
*/
import android.widget.CheckBox
/* Left out: library runnables on private or R8-renamed members (README)
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.ListFragment
*/
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
/* Left out: library runnables on private or R8-renamed members (README)
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
*/
import app.font.ComponentWrapper as ItemAction
import com.talrivan.cgm.LaunchActivity
import com.talrivan.cgm.MaskActivity
import com.talrivan.cgm.service.BleService
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import com.talrivan.cgm.ui.login.CompleteActivity
/* Left out: library runnables on private or R8-renamed members (README)
import java.lang.ref.ReferenceQueue
import java.util.ArrayDeque
*/
import app.state.AppState
import java.util.concurrent.CountDownLatch
/* Left out: library runnables on private or R8-renamed members (README)
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
*/

/**
 * The kind picks the action, and the target must be the matching type for that kind or the cast
 * throws ClassCastException.
 */
class TaskRunnable(val target: Any, val kind: Int): Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as LaunchActivity
                // Navigation happens only when launch is ready and user info has loaded; otherwise
                // this run does nothing.
                if (AppState.isLoggedIn) {
                    val result = activity.viewModel.userInfo.value
                    if (result != null) {
                        // A profile state of -1 sends the user to complete the profile, and any
                        // other state goes to the main flow.
                        if (result.drType == -1) {
                            activity.startActivity(Intent(activity, CompleteActivity::class.java))
                            activity.finish()
                        } else {
                            activity.startActivity(Intent(activity, MaskActivity::class.java))
                            activity.finish()
                        }
                    }
                }
            }
            1 -> {
                // Priority 10 is Android's background thread priority, so the wrapped task is set
                // below normal before it runs.
                Process.setThreadPriority(10)
                (target as Runnable).run()
            }
            /* Left out: library runnables on private or R8-renamed members (README)
            2 -> {
                val cleaner = target as B2.e_2
                // This never returns: remove() blocks until a reference is enqueued, and each one
                // is handed to g. An interrupt only re-sets the flag and the loop keeps going.
                while (true) try { cleaner.g((cleaner.c as ReferenceQueue<*>).remove() as D0.b_2) } catch (e: InterruptedException) { Thread.currentThread().interrupt() }
            }
            3 -> {
                val helper = target as N.g_2
                if (helper.q) {
                    val scroller = helper.a
                    if (helper.n) {
                        // On the first frame after a start, the start and last-frame times are set
                        // to now, and g = -1 marks that no stop has been requested.
                        helper.n = false
                        scroller.e = AnimationUtils.currentAnimationTimeMillis()
                        scroller.g = -1L
                        scroller.f = scroller.e
                        scroller.h = 0.5f
                    }
                    // Scrolling ends once a requested stop is more than i ms old, or when e()
                    // reports there is nothing left to scroll.
                    if (scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !helper.e()) {
                        helper.q = false
                    } else {
                        val view = helper.c
                        if (helper.p) {
                            helper.p = false
                            val uptimeMillis = SystemClock.uptimeMillis()
                            // Action 3 is ACTION_CANCEL, sent once so the view drops the gesture
                            // it was tracking.
                            val obtain = MotionEvent.obtain(
                                uptimeMillis,
                                uptimeMillis,
                                3,
                                0.0f,
                                0.0f,
                                0
                            )
                            view.onTouchEvent(obtain)
                            obtain.recycle()
                        }
                        if (scroller.f == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis()
                        // The delta scales by 4t(1-t), which peaks at t = 0.5. For example,
                        // elapsed 16 ms, t 0.5 and d 0.5 give 16 * 1.0 * 0.5 = 8.
                        val interpolated = scroller.a(currentAnimationTimeMillis)
                        val elapsed = currentAnimationTimeMillis - scroller.f
                        // f is advanced every frame, so each delta covers only the time since the
                        // previous frame.
                        scroller.f = currentAnimationTimeMillis
                        N.h.b(
                            helper.s,
                            (elapsed * (((-4.0f * interpolated) * interpolated) + (interpolated * 4.0f)) * scroller.d).toInt()
                        )
                        J.F_2.m(view, this)
                    }
                }
            }
            */
            4 -> {
                val bleService = target as BleService
                val value = bleService.viewModel.alarmSetting.value
                if (value != null) {
                    // Mode 0 vibrates, mode 1 plays the ringtone, and mode 2 does both. A ringtone
                    // that is already playing is not restarted.
                    when (value.alertMode) {
                        0 -> {
                            bleService.vibrator.vibrate(500)
                        }
                        1 -> {
                            if (!bleService.mediaPlayer.isPlaying) bleService.playSound(value.ringtone)
                        }
                        2 -> {
                            bleService.vibrator.vibrate(500)
                            if (!bleService.mediaPlayer.isPlaying) bleService.playSound(value.ringtone)
                        }
                    }
                    bleService.showNotification(bleService.getString(2131951824))
                    AppState.alarmPending = false
                    // The alarm repeats only while the level is unchanged. For example, 5 minutes
                    // becomes 5 * 60 * 1000 = 300000 ms.
                    if (AppState.alarmLevel == AppState.lastAlarmLevel) {
                        bleService.handler.postDelayed(this, value.intervalMinutes * 60 * 1000L)
                    }
                }
            }
            5 -> {
                val analysisFragment = target as AnalysisFragment
                val size = analysisFragment.viewModel.glucoseData.value
                // The notice is hidden only once at least 7200 glucose entries exist; null data
                // counts as too few.
                if (size != null && size.size >= 7200) {
                    analysisFragment.binding.noticeView.visibility = View.GONE
                } else {
                    analysisFragment.binding.noticeView.visibility = View.VISIBLE
                }
                analysisFragment.adapter = AnalysisAdapter(analysisFragment.glucoseEntries, false)
                with (analysisFragment.binding.recyclerView as RecyclerView) {
                    layoutManager = GridLayoutManager(analysisFragment.requireContext(), 4)
                    adapter = analysisFragment.adapter
                    analysisFragment.adapter.listener = ItemAction(analysisFragment, 21)
                }
                (analysisFragment.binding.checkBox as CheckBox).isChecked = false
                analysisFragment.binding.checkBox.performClick()
            }
            /* Left out: library runnables on private or R8-renamed members (README)
            6 -> {
                val accessFocus = (target as TextInputLayout).c.g
                accessFocus.performClick()
                accessFocus.jumpDrawablesToCurrentState()
            }
            7 -> {
                (target as R.d_2).r(0)
            }
            8 -> {
                try {
                    androidx.activity.k_2.o(target as androidx.activity.k_2)
                } catch (e: IllegalStateException) {
                    // Only this exact state-loss message is swallowed; any other
                    // IllegalStateException propagates.
                    if (!TextUtils.equals(
                            e.message,
                            "Can not perform this action after onSaveInstanceState"
                        )
                    ) {
                        throw e
                    }
                } catch (e: NullPointerException) {
                    // Only this exact null-host message is swallowed; any other
                    // NullPointerException propagates.
                    if (!TextUtils.equals(
                            e.message,
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"
                        )
                    ) {
                        throw e
                    }
                }
            }
            9 -> {
                val actionBar = target as androidx.appcompat.app.G_2
                val callback = actionBar.g
                val menu = actionBar.j0()
                val menuBuilder = menu as? k.m_2
                menuBuilder?.w()
                try {
                    // The menu is rebuilt from empty. If either callback declines, it is cleared
                    // again, so no stale items remain.
                    menu.clear()
                    if (!callback.onCreatePanelMenu(
                            0,
                            menu
                        ) || !callback.onPreparePanel(0, null, menu)
                    ) {
                        menu.clear()
                    }
                } finally {
                    // Runs even when a callback throws, pairing with the w() call above.
                    menuBuilder?.v()
                }
            }
            10 -> {
                (target as DialogFragment).I0.onDismiss(
                    (target as DialogFragment).Q0
                )
            }
            11 -> {
                val fragment = target as androidx.fragment.app.v_2
                if (fragment.q0 != null) fragment.d()
            }
            12 -> {
                (target as androidx.fragment.app.P_2).y(true)
            }
            13 -> {
                (target as ListFragment).I0.let {
                    it.focusableViewAvailable(it)
                }
            }
            14 -> {
                val fragmentAdapter = target as androidx.viewpager2.adapter.c_2
                fragmentAdapter.k = false
                fragmentAdapter.o()
            }
            15 -> {
                val requestManager = target as com.bumptech.glide.k_2
                requestManager.c.b(requestManager)
            }
            16 -> {
                val runner = target as e5.e_2
                while (true) {
                    // Tasks are taken under the runner's lock, and a null task ends this loop.
                    val task: e5.a_2? = synchronized(runner) {
                        runner.c()
                    }
                    if (task != null) {
                        val queue = task.a!!
                        val isLoggable = e5.e_2.i.isLoggable(Level.FINE)
                        // The clock is read only when FINE logging is on, so -1 is never used in a
                        // duration.
                        val nanoTime = if (isLoggable) System.nanoTime()
                        else -1L
                        if (isLoggable) j5.d_2.a(task, queue, "starting")
                        try {
                            e5.e_2.a(runner, task)
                        } catch (e: Throwable) {
                            try {
                                (runner.g.b as ThreadPoolExecutor).execute(this)
                                throw e
                            } finally {
                                if (isLoggable) j5.d_2.a(
                                    task,
                                    queue,
                                    "failed a run in ".plus(j5.d_2.l(System.nanoTime() - nanoTime))
                                )
                            }
                        }
                        if (isLoggable)
                            j5.d_2.a(
                                task,
                                queue,
                                "finished run in ".plus(j5.d_2.l(System.nanoTime() - nanoTime))
                            )
                    } else {
                        return
                    }
                }
            }
            17 -> {
                val fastScroller = target as g0.m_2
                val state = fastScroller.A
                val hidingState = 3
                val valueAnimator = fastScroller.z
                // State 1 cancels the running animation first, state 2 starts hiding directly, and
                // any other state leaves things unchanged.
                if (state != 1) {
                    if (state != 2) return
                } else {
                    valueAnimator.cancel()
                }
                fastScroller.A = hidingState
                // Fades from the current animated value down to 0 over 500 ms.
                valueAnimator.setFloatValues(valueAnimator.animatedValue as Float, 0.0f)
                valueAnimator.duration = 500L
                valueAnimator.start()
            }
            18 -> {
                (target as StaggeredGridLayoutManager).H0()
            }
            19 -> {
                val popupView = target as l.t0
                popupView.m = null
                popupView.drawableStateChanged()
            }
            20 -> {
                (target as Toolbar).x()
            }
            21 -> {
                val preview = target as l3.j_2
                preview.d().let { size ->
                    if (size == preview.g) l3.j_2.O.b(1, "onSurfaceChanged:", "The computed preview size is identical. No op.")
                    else {
                        l3.j_2.O.b(1, "onSurfaceChanged:", "Computed a new preview size. Calling onPreviewStreamSizeChanged().")
                        preview.g = size
                        preview.l()
                    }
                }
            }
            22 -> {
                val scheduler = target as q3.e_2
                var due: q3.b_2? = null
                synchronized(scheduler.d) {
                    // While c is set, no new item is dispatched. The first deque entry whose time
                    // e has passed is taken, and c is set inside the same lock.
                    if (!scheduler.c) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val iterator = (scheduler.b as ArrayDeque<*>).iterator()
                        while (iterator.hasNext()) {
                            val candidate = iterator.next() as q3.b_2
                            if (candidate.e <= currentTimeMillis) {
                                due = candidate
                                break
                            }
                        }
                        if (due != null) scheduler.c = true
                    }
                }
                if (due != null) {
                    val worker = scheduler.a.a.a
                    val action = G.l_2(scheduler, due!!, worker, 3)
                    // Run directly on the worker thread, otherwise post to its handler
                    if (Thread.currentThread() == worker.b) {
                        action.run()
                    } else {
                        worker.c.post(action)
                    }
                }
            }
            */
            23 -> {
                (target as CountDownLatch).countDown()
            }
            /* Left out: library runnables on private or R8-renamed members (README)
            24 -> {
                val pager = target as u0.g_2
                pager.setScrollState(0)
                pager.p()
            }
            25 -> {
                val tracker = target as N1.e_2
                tracker.b = false
                val behavior = tracker.e as BottomSheetBehavior<*>
                val dragHelper = behavior.M
                // With no drag helper, or when h() returns false, J is applied only in state 2;
                // otherwise the drag helper path a(c) is used.
                if (dragHelper == null || !dragHelper.h()) {
                    if (behavior.L == 2) behavior.J(tracker.c)
                } else tracker.a(tracker.c)
            }
            26 -> {
                val owner = target as w3.c_2
                val drawer = owner.b.a
                val surfaceTexture = drawer.g
                if (surfaceTexture != null) {
                    // The listener is removed before release so no frame callback reaches the
                    // released texture.
                    surfaceTexture.setOnFrameAvailableListener(null)
                    drawer.g!!.release()
                    drawer.g = null
                }
                val nativeWrapper = drawer.h
                if (nativeWrapper != null) {
                    // When c is -1, the wrapper is dropped and nothing else is released.
                    if (nativeWrapper.c == -1) {
                        drawer.h = null
                        return
                    }
                    nativeWrapper.b as r3.b_2
                    throw NullPointerException()
                }
            }
            else -> {
                target as w3.h
            }
            */
            else -> {}
        }
    }
}
