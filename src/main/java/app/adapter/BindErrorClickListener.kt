package app.adapter

import android.content.Intent
import android.view.View
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.ui.connect.BindErrorActivity

/**
 * Kind 0 retries: closes this screen, back to the scan screen under it. Kind 1 leaves the binding
 * and returns to the home screen.
 */
class BindErrorClickListener(private val activity: BindErrorActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            else -> {
                val intent = Intent(activity, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
            }
        }
    }
}
