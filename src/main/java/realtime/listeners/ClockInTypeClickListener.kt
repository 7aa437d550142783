/*
 * Handles a tap on one clock-in type in the choice dialog: it puts a fresh ClockInData of the
 * matching type on the fragment's view model, opens the entry screen for that type, then closes
 * the dialog. The key given at construction picks the branch, so one class serves every button.
 * Keys 0 to 3 are meal, exercise, medication and insulin, and any other key falls through to
 * finger prick.
 */
package realtime.listeners

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.ExerciseActionData
import com.talrivan.cgm.retrofit.FingerPrickActionData
import com.talrivan.cgm.retrofit.InsulinActionData
import com.talrivan.cgm.retrofit.MealActionData
import com.talrivan.cgm.retrofit.MedicationActionData
import com.talrivan.cgm.ui.realtime.RealTimeGluFragment
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import com.talrivan.cgm.ui.user.clock.SportClockInActivity

/**
 * The caller only has to show the dialog, because each branch dismisses it after starting its
 * screen.
 */
class ClockInTypeClickListener(
    private val fragment: RealTimeGluFragment,
    private val dialog: AlertDialog,
    private val key: Int,
) : View.OnClickListener {
    /**
     * Every branch runs the same steps in the same order: store the data, start the activity from
     * the fragment, then dismiss the dialog. requireActivity() throws if the fragment is no longer
     * attached.
     */
    override fun onClick(v: View?) {
        when (key) {
            0 -> {
                // For keys 0 to 3 the title is key + 1 and the action is the empty data of that
                // type; actionTime is the tap time.
                fragment.viewModel.setClockInData(
                    ClockInData(
                        null,
                        actionTime = System.currentTimeMillis(),
                        type = 1,
                        actionData = MealActionData()
                    )
                )
                fragment.startActivity(
                    Intent(fragment.requireActivity(), DietClockInActivity::class.java)
                )
                dialog.dismiss()
            }

            // Key 1 is exercise, type 2, opening SportClockInActivity. Each branch sets the type
            // number and the screen together, so a change to one needs the matching change to the
            // other.
            1 -> {
                fragment.viewModel.setClockInData(
                    ClockInData(
                        null,
                        actionTime = System.currentTimeMillis(),
                        type = 2,
                        actionData = ExerciseActionData()
                    )
                )
                fragment.startActivity(
                    Intent(fragment.requireActivity(), SportClockInActivity::class.java)
                )
                dialog.dismiss()
            }

            // Key 2 is medication (type 3), not insulin. RealTimeClickListener2 matches this by
            // giving key 2 to its medicine button and key 3 to its insulin button.
            2 -> {
                fragment.viewModel.setClockInData(
                    ClockInData(
                        null,
                        actionTime = System.currentTimeMillis(),
                        type = 3,
                        actionData = MedicationActionData()
                    )
                )
                fragment.startActivity(
                    Intent(fragment.requireActivity(), MedicineClockInActivity::class.java)
                )
                dialog.dismiss()
            }

            3 -> {
                fragment.viewModel.setClockInData(
                    ClockInData(
                        null,
                        actionTime = System.currentTimeMillis(),
                        type = 4,
                        actionData = InsulinActionData()
                    )
                )
                fragment.startActivity(
                    Intent(fragment.requireActivity(), InsulinClockInActivity::class.java)
                )
                dialog.dismiss()
            }

            else -> {
                // Any key outside 0 to 3 records a finger-prick entry as type 5, including 4, keys
                // above 4 and negatives. So type equals key + 1 only for keys 0 to 4.
                fragment.viewModel.setClockInData(
                    ClockInData(
                        null,
                        actionTime = System.currentTimeMillis(),
                        type = 5,
                        actionData = FingerPrickActionData()
                    )
                )
                fragment.startActivity(
                    Intent(fragment.requireActivity(), FingerClockInActivity::class.java)
                )
                dialog.dismiss()
            }
        }
    }

}
