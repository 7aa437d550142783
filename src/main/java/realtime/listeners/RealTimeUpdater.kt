/*
 * Writes observed values onto the real-time screen's binding, with the constructor's kind choosing
 * what p1 holds and which views it updates. Each kind casts p1 to its own type, so wiring a kind
 * to the wrong source throws ClassCastException. Several cases read the shared
 * AppState.deviceState: processing progress and the event-count badge are drawn only in the
 * matching state, and kinds 4 and 5 push a state back through viewModel.setDeviceState. Every case
 * reaches views through binding!!, so invoke must only run while the fragment's binding is set.
 */
package realtime.listeners

import android.view.View
import app.model.ActionTypeInfo
import app.bean.DeviceEntity
import app.device.data.DeviceDataEntity
import app.state.AppState
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.realtime.RealTimeFragment

/**
 * Kinds 0 to 8 each have their own case; every other value falls to the event-count case at the
 * end.
 */
class RealTimeUpdater(
    private val fragment: RealTimeFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Kinds 0 and 1 show a DeviceDataEntity's data value in the maximum and minimum
                // fields respectively, both formatted through StringUtil.floatToString(1, …).
                val data = p1 as DeviceDataEntity
                fragment.binding!!.tvMaxValue.text = StringUtil.floatToString(1, data.data).toString()
            }

            1 -> {
                val data = p1 as DeviceDataEntity
                fragment.binding!!.tvMinValue.text = StringUtil.floatToString(1, data.data).toString()
            }

            2 -> {
                // A null p1 passes this cast but throws at the !! below.
                val data = p1 as Float?
                fragment.binding!!.tvAverageValue.text = StringUtil.floatToString(1, (data!!)).toString()
            }

            3 -> {
                // A null count is interpolated as the text "null%".
                val data = p1 as Int?
                fragment.binding!!.tvPercent.text = "${data}%"
            }

            4 -> {
                // A null device is ignored; otherwise the serial is shown, and viewModel is told
                // stateConnected only when AppState already holds that state.
                val data = p1 as DeviceEntity?
                if (data != null) {
                    fragment.binding!!.tvSerialNumber.text = "SN:${data.snSensor}"
                    if (AppState.deviceState == AppState.stateConnected) {
                        fragment.viewModel.setDeviceState(AppState.stateConnected)
                    }
                }
            }

            5 -> {
                val t = p1 as Long
                // A remaining time of 0 is skipped, leaving the countdown views as they were.
                // Otherwise the state is set to countdown and t is split into minutes and seconds;
                // e.g. t = 125,000 ms gives minutes 2 and seconds 5, shown as "02:05".
                if (t != 0L) {
                    fragment.viewModel.setDeviceState(AppState.stateCountdown)
                    val hours = t / (60 * 60 * 1000L)
                    val minutes = ((t % (60 * 60 * 1000L)) / (60 * 1000L)).toInt()
                    val seconds = ((t % (60 * 1000L)) / 1000L).toInt()
                    val measureTime = String.format("%02d:%02d", minutes, seconds)
                    fragment.binding!!.tvCountdown.text = measureTime
                    //画进度条
                    val sc = 15 * 60 - (t / 1000L).toInt()
                    // The bar counts elapsed seconds out of a 900-second (15-minute) window: for t
                    // = 125,000 ms the progress is 900 − 125 = 775.
                    fragment.binding!!.countdownProgress.setProgress(sc)
                }
            }

            6 -> {
                val s_process = p1 as Int?
                TalrivanBleLog.e("viewModel.process deviceState : ${AppState.deviceState}")
                // Progress arriving in any other state is dropped, so the !! fails only when a
                // null arrives during processing.
                if (AppState.deviceState == AppState.stateProcessing) {
                    fragment.binding!!.processProgress.setProgress((s_process!!))
                    fragment.binding!!.tvProcess.text = s_process.toString()
                }
            }

            7 -> {
                val state = p1 as Int?
                TalrivanBleLog.e("state. 1  $state")
                // Each branch shows statusPanel plus one state view and hides the other state
                // views. Outside monitoring the event icon is hidden and tvEventCount goes
                // INVISIBLE, which keeps its layout space. Zero is matched as a literal, not a
                // named constant, and a null or unlisted state changes no view.
                when (state) {
                    0 -> {
                        fragment.binding!!.statusPanel.visibility = View.VISIBLE
                        fragment.binding!!.disconnectedView.visibility = View.VISIBLE
                        fragment.binding!!.connectedView.visibility = View.GONE
                        fragment.binding!!.monitorView.visibility = View.GONE
                        fragment.binding!!.processView.visibility = View.GONE
                        fragment.binding!!.countdownView.visibility = View.GONE
                        fragment.binding!!.expiredView.visibility = View.GONE
                        fragment.binding!!.errorView.visibility = View.GONE
                        fragment.binding!!.eventIcon.visibility = View.GONE
                        fragment.binding!!.tvEventCount.visibility = View.INVISIBLE
                    }

                    // This branch matches the disconnected layout except that connectedView is the
                    // one shown.
                    AppState.stateConnected -> {
                        fragment.binding!!.statusPanel.visibility = View.VISIBLE
                        fragment.binding!!.connectedView.visibility = View.VISIBLE
                        fragment.binding!!.disconnectedView.visibility = View.GONE
                        fragment.binding!!.monitorView.visibility = View.GONE
                        fragment.binding!!.processView.visibility = View.GONE
                        fragment.binding!!.countdownView.visibility = View.GONE
                        fragment.binding!!.expiredView.visibility = View.GONE
                        fragment.binding!!.errorView.visibility = View.GONE
                        fragment.binding!!.eventIcon.visibility = View.GONE
                        fragment.binding!!.tvEventCount.visibility = View.INVISIBLE
                    }

                    AppState.stateMonitoring -> {
                        // With monitoring disabled this branch does nothing, so whatever views the
                        // previous state showed stay visible and reconnectCount is kept.
                        if (AppState.monitorEnabled) {
                            fragment.binding!!.statusPanel.visibility = View.VISIBLE
                            fragment.binding!!.monitorView.visibility = View.VISIBLE
                            fragment.binding!!.eventIcon.visibility = View.VISIBLE
                            // The count is read from viewModel.eventCount at the moment the state
                            // arrives; later counts are drawn only by the final case.
                            val processCount = fragment.viewModel.eventCount.value
                            if (processCount != null) {
                                // Badge rule: 1 to 99 shows the number, above 99 shows "...", and
                                // 0 or below clears and hides it; a null eventCount leaves the
                                // badge as it was. The final case repeats this rule.
                                if (processCount > 0 && processCount <= 99) {
                                    fragment.binding!!.tvEventCount.text = processCount.toString()
                                    fragment.binding!!.tvEventCount.visibility = View.VISIBLE
                                } else if (processCount > 99) {
                                    fragment.binding!!.tvEventCount.text = "..."
                                    fragment.binding!!.tvEventCount.visibility = View.VISIBLE
                                } else {
                                    fragment.binding!!.tvEventCount.text = ""
                                    fragment.binding!!.tvEventCount.visibility = View.INVISIBLE
                                }
                            }
                            fragment.binding!!.disconnectedView.visibility = View.GONE
                            fragment.binding!!.connectedView.visibility = View.GONE
                            fragment.binding!!.processView.visibility = View.GONE
                            fragment.binding!!.countdownView.visibility = View.GONE
                            fragment.binding!!.expiredView.visibility = View.GONE
                            fragment.binding!!.errorView.visibility = View.GONE
                            // Reaching monitoring clears the reconnect counter, as the kind 0
                            // click in RealTimeClickListener also does.
                            AppState.reconnectCount = 0
                        }
                    }

                    AppState.stateProcessing -> {
                        fragment.binding!!.statusPanel.visibility = View.VISIBLE
                        fragment.binding!!.processView.visibility = View.VISIBLE
                        fragment.binding!!.disconnectedView.visibility = View.GONE
                        fragment.binding!!.connectedView.visibility = View.GONE
                        fragment.binding!!.monitorView.visibility = View.GONE
                        fragment.binding!!.countdownView.visibility = View.GONE
                        fragment.binding!!.expiredView.visibility = View.GONE
                        fragment.binding!!.errorView.visibility = View.GONE
                        fragment.binding!!.eventIcon.visibility = View.GONE
                        fragment.binding!!.tvEventCount.visibility = View.INVISIBLE
                    }

                    AppState.stateCountdown -> {
                        fragment.binding!!.statusPanel.visibility = View.VISIBLE
                        fragment.binding!!.countdownView.visibility = View.VISIBLE
                        fragment.binding!!.disconnectedView.visibility = View.GONE
                        fragment.binding!!.connectedView.visibility = View.GONE
                        fragment.binding!!.monitorView.visibility = View.GONE
                        fragment.binding!!.processView.visibility = View.GONE
                        fragment.binding!!.expiredView.visibility = View.GONE
                        fragment.binding!!.errorView.visibility = View.GONE
                        fragment.binding!!.eventIcon.visibility = View.GONE
                        fragment.binding!!.tvEventCount.visibility = View.INVISIBLE
                    }

                    AppState.stateExpired -> {
                        fragment.binding!!.statusPanel.visibility = View.VISIBLE
                        fragment.binding!!.expiredView.visibility = View.VISIBLE
                        fragment.binding!!.disconnectedView.visibility = View.GONE
                        fragment.binding!!.connectedView.visibility = View.GONE
                        fragment.binding!!.monitorView.visibility = View.GONE
                        fragment.binding!!.processView.visibility = View.GONE
                        fragment.binding!!.countdownView.visibility = View.GONE
                        fragment.binding!!.errorView.visibility = View.GONE
                        fragment.binding!!.eventIcon.visibility = View.GONE
                        fragment.binding!!.tvEventCount.visibility = View.INVISIBLE
                    }

                    AppState.stateError -> {
                        fragment.binding!!.statusPanel.visibility = View.VISIBLE
                        fragment.binding!!.errorView.visibility = View.VISIBLE
                        fragment.binding!!.disconnectedView.visibility = View.GONE
                        fragment.binding!!.connectedView.visibility = View.GONE
                        fragment.binding!!.monitorView.visibility = View.GONE
                        fragment.binding!!.processView.visibility = View.GONE
                        fragment.binding!!.expiredView.visibility = View.GONE
                        fragment.binding!!.countdownView.visibility = View.GONE
                        fragment.binding!!.eventIcon.visibility = View.GONE
                        fragment.binding!!.tvEventCount.visibility = View.INVISIBLE
                    }
                }
            }

            8 -> {
                val data = p1 as ActionTypeInfo?
                if (data != null) {
                    // The glucose text must parse as a Float, or toFloat throws
                    // NumberFormatException.
                    val currentValue = fragment.binding!!.tvGlucose.text.toString().toFloat()
                    // Colours compare against the targets in the display unit (convertLimit): in
                    // mmol/L a targetLow of 72 gives a limit of 4.0, in mg/dL it stays 72.
                    if (currentValue < fragment.viewModel.convertLimit(data.lowTarget)) {
                        val lowColor = fragment.requireContext().getColor(R.color.warn_low_value)
                        fragment.binding!!.tvGlucose.setTextColor(lowColor)
                    } else if (currentValue > fragment.viewModel.convertLimit(data.highTarget)) {
                        val highColor = fragment.requireContext().getColor(R.color.warn_high_value)
                        fragment.binding!!.tvGlucose.setTextColor(highColor)
                    } else {
                        // A value equal to either limit is neither low nor high and lands here
                        // with color_glu.
                        val gluColor = fragment.requireContext().getColor(R.color.color_glu)
                        fragment.binding!!.tvGlucose.setTextColor(gluColor)
                    }
                    // Axis limits follow unitType: 0 divides each target by 18 and passes it
                    // through floatToString(1, …) and back to Float, e.g. 72 → 4.0 and 180 → 10.0;
                    // any other unitType uses the targets unchanged.
                    if (data.unitType == 0) {
                        fragment.setupChartAxisRange(StringUtil.floatToString(1, data.lowTarget / 18f).toFloat(), StringUtil.floatToString(1, data.highTarget / 18f).toFloat())
                    } else {
                        fragment.setupChartAxisRange(data.lowTarget, data.highTarget)
                    }
                }
            }

            else -> {
                // Updates only the event-count badge, and only while AppState.deviceState is
                // monitoring; a null count in that state throws at the !!. E.g. 150 shows "...",
                // and 0 hides the badge.
                val data = p1 as Int?
                if (AppState.deviceState == AppState.stateMonitoring) {
                    if (data!! > 0 && data <= 99) {
                        fragment.binding!!.tvEventCount.text = data.toString()
                        fragment.binding!!.tvEventCount.visibility = View.VISIBLE
                    } else if (data > 99) {
                        fragment.binding!!.tvEventCount.text = "..."
                        fragment.binding!!.tvEventCount.visibility = View.VISIBLE
                    } else {
                        fragment.binding!!.tvEventCount.text = ""
                        fragment.binding!!.tvEventCount.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }
}
