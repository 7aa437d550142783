package app.remind

import android.view.View
import app.model.ActionTypeInfo
import app.model.UserInfo
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.remind.RemindDisconnectActivity

/**
 * i selects the payload type of it; both branches ignore a null value.
 */
class RemindDisconnectObserver(val remindDisconnectActivity: RemindDisconnectActivity, val i: Int) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        // 0: user info; any other value: disconnect reminder settings
        if (i == 0) {
            // A null value is skipped, leaving the current user id unchanged.
            val userId = it as UserInfo?
            if (userId != null) {
                remindDisconnectActivity.viewModel.setUserId(userId.userId)
            }
        }
        else {
            val any = it as ActionTypeInfo?
            if (any != null) {
                // Types 0 and 2 hide remindLayout; every other value shows it.
                when (any.remind) {
                    2 -> {
                        remindDisconnectActivity.binding.optionFour.visibility = View.GONE
                    }

                    0 -> {
                        remindDisconnectActivity.binding.optionFour.visibility = View.GONE
                    }
                    else -> {
                        remindDisconnectActivity.binding.optionFour.visibility = View.VISIBLE
                    }
                }

                // enabled drives both the disconnect section's visibility and the switch state.
                if (any.enabled) {
                    remindDisconnectActivity.binding.optionsLayout.visibility = View.VISIBLE
                } else {
                    remindDisconnectActivity.binding.optionsLayout.visibility = View.GONE
                }
                remindDisconnectActivity.binding.switchView.isChecked = any.enabled
                // Value and interval both get the minute suffix, as their pickers label them, e.g.
                // value 3 shows as 3 followed by the minute string.
                remindDisconnectActivity.binding.optionOneText.text = "${any.value}${remindDisconnectActivity.getString(R.string.minute)}"

                // Types 1, 2 and 0 map to sound, vibrate and mute; any other type leaves the mode
                // text empty.
                remindDisconnectActivity.binding.optionThreeText.text = when(any.remind) {
                    1 -> remindDisconnectActivity.getString(R.string.sound)
                    2 -> remindDisconnectActivity.getString(R.string.vibrate)
                    0 -> remindDisconnectActivity.getString(R.string.mute)
                    else -> ""
                }

                remindDisconnectActivity.binding.optionFourText.text = any.desc
                remindDisconnectActivity.binding.optionTwoText.text = "${any.disconnectInterval}${remindDisconnectActivity.getString(R.string.minute)}"
            }
        }
    }
}

// The disconnect alarm's columns of user_setting under the names this screen reads (the mode as
// remind: an extension named type would lose to ActionTypeInfo's own type, the unit).
private val ActionTypeInfo.remind get() = disconnectRemind
private val ActionTypeInfo.enabled get() = disconnectSwitch
private val ActionTypeInfo.value get() = disconnect
private val ActionTypeInfo.desc get() = disconnectSound
