/*
 * Handles two kinds of activity results for MainActivity, chosen by kind. Kind 0 receives a
 * multi-permission result map. If any permission was denied, it shows one of two settings dialogs.
 * Once every permission is granted, it moves on to making sure Bluetooth is on. Any other kind
 * receives the outcome of the Bluetooth-enable request and reports an error unless it succeeded.
 */
package app.viewmodel

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.talrivan.cgm.MainActivity

class PermissionResultCallback(val activity: MainActivity, val kind: Int):
    ActivityResultCallback<Any> {
    override fun onActivityResult(result: Any) {
        when (kind) {
            0 -> {
                val result = result as Map<String, Boolean>
                // An empty map counts as fully granted and falls through to the Bluetooth check.
                // For example, {A: true, B: false} enters this branch, and B is collected below.
                if (result.isNotEmpty() && !result.values.all { true == it }) {
                    val arrayList = ArrayList<String>()
                    for (str in result.keys)
                        if (!result[str]!!) arrayList.add(str)
                    // The denied names choose the dialog, and listener codes 3/4 here versus 0/1
                    // below keep the two dialogs' buttons distinct.
                    if (activity.hasMissingPermission(arrayList)) {
                        AlertDialog.Builder(activity)
                            .setTitle(activity.getText(2131952125))
                            .setMessage(activity.getText(2131951701))
                            .setPositiveButton(activity.getText(2131952170), SettingsDialogClickListener(activity, 3))
                            .setNegativeButton(activity.getText(2131951748), SettingsDialogClickListener(activity, 4))
                            .create().show()
                        return
                    }
                    AlertDialog.Builder(activity)
                        .setTitle(activity.getText(2131952124))
                        .setMessage(activity.getText(2131952208))
                        .setPositiveButton(activity.getText(2131952207), SettingsDialogClickListener(activity, 0))
                        .setNegativeButton(activity.getText(2131951840), SettingsDialogClickListener(activity, 1))
                        .create().show()
                    return
                }
                // A missing service or adapter leaves adapter null, which is handled the same as
                // disabled Bluetooth.
                val adapter = (activity.getSystemService("bluetooth") as? BluetoothManager)?.adapter
                if (adapter == null || !adapter.isEnabled) {
                    // From API 31 on, the system enable prompt is launched. Below it, enable() is
                    // tried directly, but only when BLUETOOTH_CONNECT is granted (0 is
                    // PERMISSION_GRANTED). Without that permission, nothing happens.
                    if (Build.VERSION.SDK_INT >= 31)
                        activity.enableBluetoothLauncher.launch(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"))
                    else if (ContextCompat.checkSelfPermission(
                            activity,
                            "android.permission.BLUETOOTH_CONNECT"
                        ) == 0
                        && (adapter == null || !adapter.enable())
                    )
                        activity.showErrorDialog("无法启用蓝牙")
                }
            }
            else -> {
                val result = result as ActivityResult
                // -1 is RESULT_OK, so a cancelled or refused request shows the error dialog.
                if (result.resultCode != -1) {
                    activity.showErrorDialog("需要启用蓝牙才能继续操作")
                }
            }
        }
    }
}
