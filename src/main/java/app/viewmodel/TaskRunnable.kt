package app.viewmodel

import adapters.CheckBoxAdapter as AnalysisAdapter
import android.content.Intent
import android.os.Process
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.font.ComponentWrapper as ItemAction
import com.talrivan.cgm.LaunchActivity
import com.talrivan.cgm.MaskActivity
import com.talrivan.cgm.service.BleService
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import com.talrivan.cgm.ui.login.CompleteActivity
import app.state.AppState
import java.util.concurrent.CountDownLatch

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
            23 -> {
                (target as CountDownLatch).countDown()
            }
            else -> {}
        }
    }
}
