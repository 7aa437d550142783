/*
 * Turns a pick from the type dialog into a new clock-in. Each branch builds a ClockInData with a
 * null first argument, the current time, a fixed type number and an empty target of the matching
 * kind. It then saves the record through the view model, opens the matching entry screen and
 * dismisses the dialog. Action codes and stored type numbers differ: action 0 stores type 4 with
 * insulin data, 1 type 5 with finger-prick data, 2 type 1 with meal data, 3 type 2 with exercise
 * data, and any other code type 3 with medication data.
 */
package app.clicks

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.ExerciseActionData
import com.talrivan.cgm.retrofit.FingerPrickActionData
import com.talrivan.cgm.retrofit.InsulinActionData
import com.talrivan.cgm.retrofit.MealActionData
import com.talrivan.cgm.retrofit.MedicationActionData
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import com.talrivan.cgm.ui.user.clock.SportClockInActivity

class ClockInTypeClickListener(
    private val activity: ClockInRecordActivity,
    private val dialog: AlertDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // The save is issued before the entry screen starts, and the dialog is dismissed last.
            // Every branch keeps this order.
            0 -> {
                // The timestamp is taken at tap time, so the record carries the moment the type
                // was chosen.
                val clockInData =
                    ClockInData(
                        null,
                        System.currentTimeMillis(),
                        type = 4,
                        target = InsulinActionData()
                    )

                // The record reaches the view model here, and the entry screen is opened with a
                // bare Intent that carries no extras.
                activity.viewModel.saveClockIn(clockInData)
                activity.startActivity(
                    Intent(activity, InsulinClockInActivity::class.java)
                )
                dialog.dismiss()
            }

            1 -> {
                val clockInData =
                    ClockInData(
                        null,
                        System.currentTimeMillis(),
                        type = 5,
                        target = FingerPrickActionData()
                    )

                activity.viewModel.saveClockIn(clockInData)
                activity.startActivity(
                    Intent(activity, FingerClockInActivity::class.java)
                )
                dialog.dismiss()
            }

            2 -> {
                val clockInData =
                    ClockInData(
                        null,
                        System.currentTimeMillis(),
                        type = 1,
                        target = MealActionData()
                    )

                activity.viewModel.saveClockIn(clockInData)
                activity.startActivity(
                    Intent(activity, DietClockInActivity::class.java)
                )
                dialog.dismiss()
            }

            3 -> {
                val clockInData =
                    ClockInData(
                        null,
                        System.currentTimeMillis(),
                        type = 2,
                        target = ExerciseActionData()
                    )

                activity.viewModel.saveClockIn(clockInData)
                activity.startActivity(
                    Intent(activity, SportClockInActivity::class.java)
                )
                dialog.dismiss()
            }

            else -> {
                // ClockInRecordClickListener sends 4 for the medicine row, which lands here. Any
                // other unlisted code also creates a medication record.
                val clockInData =
                    ClockInData(
                        null,
                        System.currentTimeMillis(),
                        type = 3,
                        target = MedicationActionData()
                    )

                activity.viewModel.saveClockIn(clockInData)
                activity.startActivity(
                    Intent(activity, MedicineClockInActivity::class.java)
                )
                dialog.dismiss()
            }
        }
    }
}
