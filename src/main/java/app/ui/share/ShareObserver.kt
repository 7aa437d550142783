/*
 * Serves two roles, chosen by what. With 0 it receives the device result list and fills the share
 * screen's list, showing the empty-list block only when the list is empty. With any other value it
 * receives one tapped ActionResult, stores it as the view model's selected result and opens the
 * settings screen. The adapter is given a new instance built with 1, so item taps come back
 * through that second branch.
 */
package app.ui.share

import adapters.DeviceAdapter

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import share.ActionResult

import com.talrivan.cgm.ui.user.share.ShareActivity
import com.talrivan.cgm.ui.user.share.ShareSettingActivity

class ShareObserver(private val activity: ShareActivity, private val what: Int) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        when (what) {
            0 ->
                t?.apply {
                    val deviceList = this as List<ActionResult>
                    with(activity.binding) {
                        if (deviceList.isNotEmpty()) {
                            llDevice.visibility = View.GONE
                        } else {
                            llDevice.visibility = View.VISIBLE
                        }
                        rvDevice.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        rvDevice.run {
                            val mAdapter = DeviceAdapter(deviceList, ShareObserver(activity, 1))
                            adapter = mAdapter
                        }
                    }
                }
            else -> {
                val result = t as ActionResult
                activity.viewModel.selectedResult.value = result
                Intent(activity, ShareSettingActivity::class.java).run {
                    activity.startActivity(this)
                }
            }
        }
    }

}

// The share screen's views under the names this observer reads: the empty-list block and the list.
private val app.binding.ShareBinding.llDevice get() = extraLayout
private val app.binding.ShareBinding.rvDevice get() = firstList
