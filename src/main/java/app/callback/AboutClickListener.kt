package app.callback

import android.view.View
import com.talrivan.cgm.ui.user.setting.AboutActivity

/**
 * Clicks of the About screen: 0 back; 1 user agreement, 2 privacy policy, 3 disclaimer, each
 * fetched from the server by its type and then shown by the screen's debugState observer.
 */
class AboutClickListener(private val activity: AboutActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) activity.finish() else activity.viewModel.openPage(kind)
    }
}
