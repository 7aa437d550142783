/*
 * Handles a click on the mask screen, choosing the action from the integer given at construction.
 * Values 0 to 3 each open PlanActivity with a different string resource as its "title" extra and
 * leave MaskActivity open. Any other value ends the mask flow: it sets per-user flags in the
 * private "AuthPrefs" preferences, picks the next screen from those flags and from whether a
 * current device is set, and finishes MaskActivity.
 */
package app.viewmodel

import android.content.Context
import android.content.Intent
import android.view.View
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.MaskActivity
import com.talrivan.cgm.PlanActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.WearGuideActivity

/**
 * Reads viewModel and its userInfo and currentDevice from the activity, so the activity's view
 * model must already hold the logged-in user before the final branch runs.
 */
class MaskClickListener(private val context: MaskActivity, private val type: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                val requestCode = MaskActivity.requestCode
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("title", context.getString(R.string.care_about_blood_sugar))
                context.startActivity(intent)
            }
            1 -> {
                val requestCode = MaskActivity.requestCode
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("title", context.getString(R.string.eating_habits))
                context.startActivity(intent)
            }
            2 -> {
                val requestCode = MaskActivity.requestCode
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("title", context.getString(R.string.disease_type))
                context.startActivity(intent)
            }
            3 -> {
                val requestCode = MaskActivity.requestCode
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("title", context.getString(R.string.diabetes_situation))
                context.startActivity(intent)
            }
            else -> {
                val requestCode = MaskActivity.requestCode
                val prefs = context.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
                with(prefs.edit()) {
                    // Keys are built from the user id, so if userInfo holds no value the key ends
                    // in "null" and is shared by every such case.
                    putBoolean("cgm_${context.viewModel.userInfo.value?.userId}", true)
                    apply()
                }
                // The guide flag is read before it is set, so only the first run for a given user
                // id takes the else path; later runs go straight to MainActivity.
                if(prefs.getBoolean("guide_${context.viewModel.userInfo.value?.userId}", false)) {
                    context.startActivity(Intent(context, MainActivity::class.java))
                }else {
                    with(prefs.edit()) {
                        putBoolean("guide_${context.viewModel.userInfo.value?.userId}", true)
                        apply()
                    }
                    // With no current device the user is sent to WearGuideActivity to pair one;
                    // otherwise MainActivity opens directly.
                    if(context.viewModel.currentDevice.value == null) {
                        context.startActivity(Intent(context, WearGuideActivity::class.java))
                    }else {
                        context.startActivity(Intent(context, MainActivity::class.java))
                    }
                }
                // Only this branch finishes the activity, so the screen cannot be reached again
                // with Back after the flow ends.
                context.finish()
            }
        }
    }

}
