/*
 * Handles the confirm button of several input dialogs, choosing by an integer action code which
 * screen's setting or new list entry to send. Each branch first casts the shared activity and view
 * to the types its code expects. It then checks for a Wi-Fi or cellular connection, and only then
 * reads the input and hands a JsonObject or an AddDatabase to that activity's viewModel. Codes 0
 * and 1 read a NumberPicker, and codes 2 to 5 add a typed name. Code 6 and every other code check
 * a typed high or low alert value against ranges from viewModel.actionTypeInfo. Whether the dialog
 * closes depends on the branch and on the input.
 */
package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import utils.ToastUtil
import com.google.gson.JsonObject
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.ui.user.GluSettingActivity
import com.talrivan.cgm.ui.user.UserHealthActivity
import com.talrivan.cgm.ui.user.clock.AddFoodActivity
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity
import com.talrivan.cgm.ui.user.clock.InsulinTypeActivity
import com.talrivan.cgm.ui.user.clock.SportTypeActivity
import com.talrivan.cgm.ui.user.remind.RemindHighActivity
import com.talrivan.cgm.ui.user.remind.RemindLowActivity

/**
 * One instance serves one dialog: action, activity, view and dialog are fixed at construction and
 * read on each click, so the same listener handles a retry after a rejected input. A mismatch
 * between action and the activity or view type shows up only on click, as a ClassCastException
 * from the casts in onClick.
 */
class ActionClickListener private constructor(
    val action: Int,
    val activity: BaseActivity,
    val view: View,
    val dialog: AlertDialog
) : View.OnClickListener {
    /**
     * Takes an EditText, the view type that codes 2 and above cast to, and reorders the arguments
     * into the private constructor.
     */
    constructor(activity: BaseActivity, view: EditText, dialog: AlertDialog, action: Int) : this(action, activity, view, dialog)
    /**
     * Takes any View, with dialog before view, so codes 0 and 1 can be built with a NumberPicker,
     * which is not an EditText and would not fit the first overload.
     */
    constructor(activity: BaseActivity, dialog: AlertDialog, view: View, action: Int) : this(action, activity, view, dialog)
    /**
     * Dispatches on action; a code not matched by 0 to 6, including a negative one, falls to the
     * last branch and is handled as a low alert on a RemindLowActivity.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Code 0 requires a GluSettingActivity; the local shadows the property so
                // viewModel can be reached without casting again.
                val activity = activity as GluSettingActivity
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // When no network is active, getActiveNetwork gives null, the capabilities come
                // back null and the else branch shows the network error.
                val network: NetworkCapabilities? = manager.getNetworkCapabilities(manager.getActiveNetwork())
                // Only Wi-Fi or cellular transport counts as online; a network that has neither is
                // handled the same as no network.
                if (network != null && (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                ) {
                    val editText = view as NumberPicker
                    val param = JsonObject().apply {
                        // The picker's current integer value is sent unchanged under unit; no
                        // range check is done here, so only the picker's own limits bound it.
                        addProperty("unit", editText.value)
                    }
                    activity.viewModel.updateSetting(param)
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.network_error_action))
                }
                // Codes 0 and 1 close the dialog whether or not the update was sent, so an offline
                // user has to reopen it to try again.
                dialog.dismiss()
            }

            1 -> {
                // Same flow as code 0, but on UserHealthActivity, sending the picker value as
                // drType through updateUserInfo instead of updateSetting.
                val activity = activity as UserHealthActivity
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: NetworkCapabilities? = manager.getNetworkCapabilities(manager.getActiveNetwork())
                if (network != null && (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                ) {
                    val editText = view as NumberPicker
                    val param = JsonObject().apply {
                        addProperty("drType", editText.value)
                    }
                    activity.viewModel.updateUserInfo(param)
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.network_error_action))
                }
                dialog.dismiss()
            }

            2 -> {
                val activity = activity as AddFoodActivity
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: NetworkCapabilities? = manager.getNetworkCapabilities(manager.getActiveNetwork())
                if (network != null && (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                ) {
                    val editText = view as EditText
                    // An empty field only shows a toast and keeps the dialog open for another try;
                    // text made only of spaces is not empty and is accepted as a name.
                    if (editText.text.isNotEmpty()) {
                        // The first AddDatabase argument differs by screen: 1 here, 3 for
                        // medicine, 4 for insulin and 2 for sport; the typed text is passed as is.
                        val param = AddDatabase(1, editText.text.toString())
                        activity.viewModel.addItem(param)
                        // The same param object is stored on the activity after addItem is called,
                        // so the activity holds the entry it has just requested.
                        activity.database = param
                        // The dialog is dismissed before showInputDialog, so the follow-up dialog
                        // for this entry opens after this one has closed.
                        dialog.dismiss()
                        activity.showInputDialog(param)
                    } else {
                        ToastUtil.show(activity, activity.getString(R.string.input_empty))
                    }

                } else {
                    // Offline, this branch closes the dialog before the toast; codes 3 to 5 show
                    // the toast first, with the same visible result.
                    dialog.dismiss()
                    ToastUtil.show(activity, activity.getString(R.string.network_error_action))
                }
            }

            3 -> {
                val activity = activity as AddMedicineActivity
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: NetworkCapabilities? = manager.getNetworkCapabilities(manager.getActiveNetwork())
                if (network != null && (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                ) {
                    val editText = view as EditText
                    if (editText.text.isNotEmpty()) {
                        // Same steps as the food branch, including the follow-up showInputDialog;
                        // only the AddDatabase code and the activity type differ.
                        val param = AddDatabase(3, editText.text.toString())
                        activity.viewModel.addItem(param)
                        activity.database = param
                        dialog.dismiss()
                        activity.showInputDialog(param)
                    } else {
                        ToastUtil.show(activity, activity.getString(R.string.input_empty))
                    }

                } else {
                    ToastUtil.show(activity, activity.getString(R.string.network_error_action))
                    dialog.dismiss()
                }
            }

            4 -> {
                val activity = activity as InsulinTypeActivity
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: NetworkCapabilities? = manager.getNetworkCapabilities(manager.getActiveNetwork())
                if (network != null && (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                ) {
                    val editText = view as EditText
                    if (editText.text.isNotEmpty()) {
                        val param = AddDatabase(4, editText.text.toString())
                        activity.viewModel.addItem(param)
                        activity.database = param
                        // Insulin and sport entries, codes 4 and 5, stop after dismissing; neither
                        // opens a follow-up dialog.
                        dialog.dismiss()
                    } else {
                        ToastUtil.show(activity, activity.getString(R.string.input_empty))
                    }
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.network_error_action))
                    dialog.dismiss()
                }
            }

            5 -> {
                val activity = activity as SportTypeActivity
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: NetworkCapabilities? = manager.getNetworkCapabilities(manager.getActiveNetwork())
                if (network != null && (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                ) {
                    val editText = view as EditText
                    if (editText.text.isNotEmpty()) {
                        val param = AddDatabase(2, editText.text.toString())
                        activity.viewModel.addItem(param)
                        activity.database = param
                        dialog.dismiss()
                    } else {
                        ToastUtil.show(activity, activity.getString(R.string.input_empty))
                    }
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.network_error_action))
                    dialog.dismiss()
                }
            }

            6 -> {
                // Code 6 sets the high alert value on RemindHighActivity.
                val activity = activity as RemindHighActivity
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: NetworkCapabilities? = manager.getNetworkCapabilities(manager.getActiveNetwork())
                if (network != null && (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                ) {
                    val editText = view as EditText
                    // If actionTypeInfo has no value yet, the click does nothing at all: no toast,
                    // no update, and the dialog stays open.
                    activity.viewModel.actionTypeInfo.value?.let { info ->
                        if (editText.text.toString().isNotEmpty()) {
                            // unitIndex 0 (mmol/L) is entered with one decimal and stored scaled
                            // by 18 (mg/dL). Other units are sent without scaling.
                            when (info.unitIndex) {
                                0 -> {
                                    // A point at either end is rejected for unitIndex 0, so only
                                    // numbers reach toFloat.
                                    if (editText.text.toString()
                                            .endsWith(".") || editText.text.toString()
                                            .startsWith(".")
                                    ) {
                                        ToastUtil.show(activity, activity.getString(R.string.input_error))
                                    } else {
                                        val float = editText.text.toString().toFloat()
                                        // A value passes only if it is above convertValue(highMin)
                                        // and at most convertValue(25f): entering exactly the
                                        // converted highMin is rejected, while exactly the
                                        // converted 25 is accepted.
                                        if ((float <= activity.viewModel.convertValue(info.highMin))
                                            || (float > activity.viewModel.convertValue(25f))
                                        ) {
                                            //提示范围
                                            ToastUtil.show(
                                                activity,
                                                "${activity.getString(R.string.input_error)} : ${
                                                    activity.viewModel.convertValue(
                                                        info.highMin
                                                    )
                                                } - ${activity.viewModel.convertValue(25f)}"
                                            )
                                        } else {
                                            val json = JsonObject().apply {
                                                // For example, an entry of 10.5 is sent as high =
                                                // 189.0.
                                                addProperty("high", float * 18)
                                            }
                                            activity.viewModel.updateSetting(json)
                                            // The dialog closes only after a valid value is sent;
                                            // each rejection above leaves it open so the user can
                                            // correct the value.
                                            dialog.dismiss()
                                        }
                                    }
                                }

                                else -> {
                                    // Other units skip the leading or trailing point check and
                                    // parse the text as it was typed.
                                    val float = editText.text.toString().toFloat()
                                    if ((float <= activity.viewModel.convertValue(info.highMin))
                                        || (float > activity.viewModel.convertValue(25f))
                                    ) {
                                        //提示范围
                                        ToastUtil.show(
                                            activity,
                                            "${activity.getString(R.string.input_error)} : ${
                                                activity.viewModel.convertValue(
                                                    info.highMin
                                                )
                                            } - ${activity.viewModel.convertValue(25f)}"
                                        )
                                    } else {
                                        val json = JsonObject().apply {
                                            // No scaling here: the value goes out in the unit it
                                            // was typed in, so an entry of 180 is sent as 180.
                                            addProperty("high", float)
                                        }
                                        activity.viewModel.updateSetting(json)
                                        dialog.dismiss()
                                    }
                                }
                            }

                        } else {
                            ToastUtil.show(activity, activity.getString(R.string.input_empty))
                        }
                    }
                } else {
                    // Offline, the alert dialogs close without saving, whereas an invalid value
                    // keeps them open.
                    dialog.dismiss()
                    ToastUtil.show(activity, activity.getString(R.string.network_error_action))
                }
            }

            else -> {
                // Mirrors code 6 for the key low, but takes both bounds from actionTypeInfo
                // instead of a fixed 25.
                val activity = activity as RemindLowActivity
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: NetworkCapabilities? = manager.getNetworkCapabilities(manager.getActiveNetwork())
                if (network != null && (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                ) {
                    val editText = view as EditText
                    activity.viewModel.actionTypeInfo.value?.let { info ->
                        if (editText.text.toString().isNotEmpty()) {
                            // Scaling is chosen by the saved info.unitIndex, not by the typed
                            // text, so the same entry is sent scaled or unscaled depending on that
                            // setting.
                            when (info.unitIndex) {
                                0 -> {
                                    // As with the high alert, unitIndex 0 rejects a point at either
                                    // end.
                                    if (editText.text.toString()
                                            .endsWith(".") || editText.text.toString()
                                            .startsWith(".")
                                    ) {
                                        ToastUtil.show(activity, activity.getString(R.string.input_error))
                                    } else {
                                        val float = editText.text.toString().toFloat()
                                        // A value passes when convertValue(lowMin) <= value <
                                        // convertValue(lowMax). This is the reverse of the high
                                        // check: the converted lowMin itself is accepted and the
                                        // converted lowMax is rejected.
                                        if ((float >= activity.viewModel.convertValue(info.lowMax)) || (float < activity.viewModel.convertValue(
                                                info.lowMin
                                            ))
                                        ) {
                                            //提示范围
                                            ToastUtil.show(
                                                activity,
                                                "${activity.getString(R.string.input_error)} : ${
                                                    activity.viewModel.convertValue(
                                                        info.lowMin
                                                    )
                                                } - ${activity.viewModel.convertValue(info.lowMax)}"
                                            )
                                        } else {
                                            val json = JsonObject().apply {
                                                // For example, 3.9 is sent as low of about 70.2,
                                                // since the float product is not exact.
                                                addProperty("low", float * 18)
                                            }
                                            activity.viewModel.updateSetting(json)
                                            dialog.dismiss()
                                        }
                                    }
                                }

                                else -> {
                                    // In this branch the range toast shows both bounds cut to
                                    // whole numbers with toInt, so bounds of 70.9 and 180.4 would
                                    // read 70 - 180; the other alert branches print the float
                                    // values.
                                    val float = editText.text.toString().toFloat()
                                    if ((float >= activity.viewModel.convertValue(info.lowMax)) || (float < activity.viewModel.convertValue(
                                            info.lowMin
                                        ))
                                    ) {
                                        //提示范围
                                        ToastUtil.show(
                                            activity,
                                            "${activity.getString(R.string.input_error)} : ${
                                                activity.viewModel.convertValue(info.lowMin).toInt()
                                            } - ${activity.viewModel.convertValue(info.lowMax).toInt()}"
                                        )
                                    } else {
                                        val json = JsonObject().apply {
                                            addProperty("low", float)
                                        }
                                        activity.viewModel.updateSetting(json)
                                        dialog.dismiss()
                                    }
                                }
                            }

                        } else {
                            // An empty field shows a toast and leaves the dialog open, as in the
                            // high alert branch.
                            ToastUtil.show(activity, activity.getString(R.string.input_empty))
                        }
                    }
                } else {
                    dialog.dismiss()
                    ToastUtil.show(activity, activity.getString(R.string.network_error_action))
                }
            }
        }
    }
}
