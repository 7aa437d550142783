/*
 * Handles clicks on the analysis screen, with the constructor's kind choosing the action. Kind 0
 * posts a tagged task back to the clicked view. Kind 1 builds and shows a bottom-anchored hint
 * dialog. Any other value starts loading the report for the view model's current device. The
 * fragment supplies the context, the view model and its scope, and nothing is kept between clicks.
 */
package app.analysis

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import app.bean.DeviceEntity
import app.dispatch.TaggedRunnable
import app.viewmodel.loadDeviceReport
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import kotlinx.coroutines.launch

/**
 * Click listener for AnalysisFragment; [kind] selects the action:
 * posting a task, showing a hint dialog, or loading the report of the current device.
 */
class AnalysisClickListener(val fragment: AnalysisFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            AnalysisClickListener.TOGGLE -> {
                // Posting queues the task on the view's message queue, so it runs on the UI thread
                // after this click handler returns.
                view.post(TaggedRunnable(fragment, 4))
            }
            AnalysisClickListener.INFO_DIALOG -> {
                val dialogView = LayoutInflater.from(fragment.requireContext()).inflate(2131492969, null)
                val builder = AlertDialog.Builder(fragment.requireContext())
                builder.setView(dialogView)
                val dialog = builder.create()
                // Of the two sections in the inflated layout, this one is hidden and the next is
                // shown, so the dialog displays only the hint section.
                dialogView.findViewById<LinearLayout>(2131297270).visibility = View.GONE
                dialogView.findViewById<LinearLayout>(2131296347).visibility = View.VISIBLE
                dialogView.findViewById<TextView>(2131296775).setOnClickListener(
                    DialogDismissListener(dialog, 0)
                )
                // The window is styled after show(), so its bottom gravity and full-width,
                // content-height layout are applied to the window the dialog actually uses.
                dialog.show()
                val window = dialog.window
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(fragment.requireContext().getDrawable(2131231143))
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            else -> {
                // If no device is selected, the click does nothing.
                val device = fragment.viewModel.currentDevice.value as DeviceEntity?
                if (device != null) {
                    val viewModel = fragment.viewModel
                    // The id is read before launching, so the coroutine uses the device selected
                    // at click time.
                    val deviceid: String = device.deviceId
                    // Because the load runs in viewModelScope, it is cancelled if the view model
                    // is cleared.
                    viewModel.viewModelScope.launch { loadDeviceReport(viewModel, deviceid) }
                }
            }
        }
    }

    /**
     * Kinds 0 and 1 are named here; any other value, such as 2, takes the report branch.
     */
    companion object {
        const val TOGGLE = 0
        const val INFO_DIALOG = 1
    }
}
