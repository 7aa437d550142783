/*
 * Serves as the click listener for three dialogs, with the constructor chosen fixing mode: 0
 * writes a picked date into CompleteActivity's birthday input, 1 sends that date as a "birthday"
 * JSON update through UserInfoActivity's view model when Wi-Fi or cellular is available, and 2
 * adds a Medicine to AddMedicineActivity and refreshes its count badge. Each constructor stores
 * its arguments in untyped fields, and onClick casts them back according to mode, so a field's
 * role differs between modes.
 */
package app.listeners

import android.view.View
import android.widget.NumberPicker
import com.google.gson.JsonObject
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.retrofit.Medicine
import com.talrivan.cgm.ui.login.CompleteActivity
import com.talrivan.cgm.ui.user.UserInfoActivity
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity

class ActionClickListener : View.OnClickListener {
    /**
     * Roles depend on mode: in modes 0 and 1, target, secondTarget and payload are pickers and
     * source is the activity; in mode 2, target is the dose field, secondTarget the activity,
     * payload the AddDatabase entry and source a TextView.
     */
    private val target: Any
    private val secondTarget: Any
    private val payload: Any
    private val source: Any
    private val dialog: androidx.appcompat.app.AlertDialog
    private val mode: Int

    constructor(
        target: NumberPicker,
        secondTarget: NumberPicker,
        source: CompleteActivity,
        payload: NumberPicker,
        dialog: androidx.appcompat.app.AlertDialog
    ) {
        this.mode = 0
        this.target = target
        this.secondTarget = secondTarget
        this.source = source
        this.payload = payload
        this.dialog = dialog
    }
    constructor(
        source: UserInfoActivity,
        target: NumberPicker,
        secondTarget: NumberPicker,
        dialog: androidx.appcompat.app.AlertDialog,
        payload: NumberPicker
    ) {
        this.mode = 1
        this.source = source
        this.target = target
        this.secondTarget = secondTarget
        this.dialog = dialog
        this.payload = payload
    }
    constructor(
        target: android.widget.EditText,
        secondTarget: AddMedicineActivity,
        payload: AddDatabase,
        source: android.widget.TextView,
        dialog: androidx.appcompat.app.AlertDialog
    ) {
        this.mode = 2
        this.target = target
        this.secondTarget = secondTarget
        this.payload = payload
        this.source = source
        this.dialog = dialog
    }
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val np1 = target as NumberPicker
                val np2 = secondTarget as NumberPicker
                // Picker values are shifted up by one and zero-padded below 9, and the year picker
                // adds 1900; for example payload 95, np1 4 and np2 0 give "1995-05-01".
                val n1 = if (np1.value < 9) "0" + (np1.value + 1) else (np1.value + 1).toString()
                val n2 = if (np2.value < 9) "0" + (np2.value + 1) else (np2.value + 1).toString()
                (source as CompleteActivity).binding.birthdayInput.setText(((payload as NumberPicker).value + 1900).toString() + "-" + n1 + "-" + n2)
                dialog.dismiss()
            }
            1 -> {
                val updateActivity = source as UserInfoActivity
                val connectivityManager = updateActivity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                val network = connectivityManager.activeNetwork
                // getNetworkCapabilities returns null when there is no active network, which falls
                // to the no-network toast; the dialog is dismissed either way.
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                if (capabilities != null && (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    val np1 = target as NumberPicker
                    val np2 = secondTarget as NumberPicker
                    val n1 = if (np1.value < 9) "0" + (np1.value + 1) else (np1.value + 1).toString()
                    val n2 = if (np2.value < 9) "0" + (np2.value + 1) else (np2.value + 1).toString()
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("birthday", ((payload as NumberPicker).value + 1900).toString() + "-" + n1 + "-" + n2)
                    updateActivity.viewModel.updateUserInfo(jsonObject)
                } else {
                    utils.ToastUtil.show(updateActivity, updateActivity.getString(R.string.no_network))
                }
                dialog.dismiss()
            }
            else -> {
                val editText = target as android.widget.EditText
                // An empty dose shows a toast and leaves the dialog open so a dose can still be
                // entered.
                if (editText.text.length == 0) {
                    val updateActivity = secondTarget as AddMedicineActivity
                    utils.ToastUtil.show(updateActivity, updateActivity.getString(R.string.please_set_dose))
                } else {
                    val updateActivity = secondTarget as AddMedicineActivity
                    // The dose text goes through toFloat, which throws NumberFormatException for
                    // text that is not a number; medicines is reassigned with the new Medicine
                    // appended.
                    updateActivity.medicines = updateActivity.medicines + Medicine((payload as AddDatabase).name, editText.text.toString().toFloat(), (source as android.widget.TextView).text.toString())
                    if (updateActivity.medicines.isNotEmpty()) {
                        // The badge shows the list size after the append.
                        updateActivity.binding.medicineCount.visibility = View.VISIBLE
                        updateActivity.binding.medicineCount.text = updateActivity.medicines.size.toString()
                    } else {
                        updateActivity.binding.medicineCount.visibility = View.GONE
                    }
                    dialog.dismiss()
                }
            }
        }
    }
}
