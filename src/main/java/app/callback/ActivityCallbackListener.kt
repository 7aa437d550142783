package app.callback

import android.content.Context
import com.talrivan.cgm.R

/**
 * The label lists that screens load lazily (`lazy(ActivityCallbackListener(this, kind))`):
 * kind 5 the glucose units (index = the setting's unit, 1 = mg/dL), kind 6 the genders
 * (index = the profile's gender), kind 17 the log screen's tab titles.
 */
class ActivityCallbackListener(private val context: Context, private val kind: Int) : () -> List<String> {
    override fun invoke(): List<String> = when (kind) {
        5 -> listOf(context.getString(R.string.str_mmol_l), context.getString(R.string.str_mg_dl))
        6 -> listOf(context.getString(R.string.male), context.getString(R.string.female))
        17 -> listOf(
            context.getString(R.string.logcat_tab_ble),
            context.getString(R.string.logcat_tab_app),
            context.getString(R.string.logcat_tab_alive),
            context.getString(R.string.logcat_tab_warning)
        )
        else -> emptyList()
    }
}
