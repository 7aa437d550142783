/*
 * Serves as one click listener for several screens and chooses its action by the kind number given
 * at construction. Owner and payload are typed Any and cast inside each branch, so the pair passed
 * in must match the kind or the click throws ClassCastException. Kinds 0, 1, 2, 4, 5, 6 and 7
 * forward the payload to a callback held by an adapter, and kind 3 toggles a group's list. Kinds 8
 * and 9 act on a fragment or an activity and then close a dialog or a popup. Any other kind runs
 * owner as a function and dismisses payload as a dialog.
 */
package adapters

import com.talrivan.cgm.R
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.adapter.ScanBleResultHandler
import app.bean.DeviceEntity
import app.ui.share.ShareObserver
import app.viewmodel.SwitchLambda
import com.talrivan.blepro.Bluetooth
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.Food
import com.talrivan.cgm.retrofit.Medicine
import com.talrivan.cgm.ui.user.UserFragment
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import share.ActionResult

class ClockInClickListener(
    private val owner: Any,
    private val payload: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (owner as ClockInAdapter).onItemClick.invoke(payload as ClockInData)
            1 -> ((owner as DeviceFoodAdapter).onItemClick as SwitchLambda).invoke(payload as DeviceEntity)
            2 -> ((owner as DeviceAdapter).listener as ScanBleResultHandler).invoke(payload as Bluetooth)
            3 -> {
                val holder = owner as DateGroupViewHolder
                val adapter = payload as RecordAdapter
                // A visible list is hidden and gets the expand icon, and a hidden one is shown and
                // gets the collapse icon, so each click flips the state.
                if (holder.list.visibility == View.VISIBLE) {
                    holder.icon.setBackgroundDrawable(adapter.context.getDrawable(R.drawable.group_expand))
                    holder.list.visibility = View.GONE
                } else {
                    holder.icon.setBackgroundDrawable(adapter.context.getDrawable(R.drawable.group_collapse))
                    holder.list.visibility = View.VISIBLE
                }
            }

            4 -> (owner as DeviceFoodAdapter).onItemClick.invoke(payload as Food)
            5 -> (owner as MixedListAdapter).listener(payload as Medicine)
            6 -> (owner as MixedListAdapter).listener(payload as String)
            7 -> ((owner as DeviceAdapter).listener as ShareObserver).invoke(payload as ActionResult)
            8 -> {
                val fragment = owner as UserFragment
                // With CALL_PHONE granted, a dial intent is built. Without it, only the permission
                // request is made and the dialog stays open.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // The dial number is taken from fragment.title.
                    intent.data =  Uri.parse("tel:" + fragment.title)
                    TalrivanBleLog.e("===$====${intent.resolveActivity(fragment.requireContext().packageManager)}====")
                    // The dialer only opens if some activity resolves the intent, but the dialog
                    // is dismissed either way.
                    intent.resolveActivity(fragment.requireContext().packageManager)?.let {
                        fragment.startActivity(intent)
                    }
                    (payload as AlertDialog).dismiss()
                } else {
                    fragment.permissionLauncher.launch(Manifest.permission.CALL_PHONE)
                }
            }
            9 -> {
                // selectedTimestamp is set before updateDate runs, so both get the same zeroTime.
                val zeroTime = getZeroTimestampByCalendar(System.currentTimeMillis())
                val activity = owner as ClockInRecordActivity
                activity.selectedTimestamp = zeroTime
                activity.updateDate(zeroTime)
                (payload as PopupWindow).dismiss()
            }

            else -> {
                (owner as () -> Unit).invoke()
                (payload as AlertDialog).dismiss()
            }
        }
    }
}
