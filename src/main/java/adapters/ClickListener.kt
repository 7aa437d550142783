/*
 * Handles a click in one of two ways, chosen by which constructor built it: the (value, target)
 * order sets kind 0 and the (target, value) order sets kind 1. Kind 0 opens a full-screen image
 * dialog with value as its "image_url" argument; any other kind passes value to target's listener.
 */
package adapters

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talrivan.cgm.ui.views.FullScreenImageDialog

class ClickListener private constructor(val kind: Int, val target: ImageListAdapter, val value: String) : View.OnClickListener{
    constructor(target: ImageListAdapter, value: String) : this(1, target, value)

    constructor(value: String, target: ImageListAdapter) : this(0, target, value)

    override fun onClick(view: View?) {
        when (kind) {

            0 -> {

                val imageFile = value

                val bundle = Bundle().apply {

                    putString("image_url", imageFile)

                }

                val fullScreenImageDialog = FullScreenImageDialog().apply {

                    arguments = bundle

                }

                val context = target.context

                // If target's context is not a FragmentActivity, the click does nothing.
                if (context is FragmentActivity) {

                    fullScreenImageDialog.show(context.supportFragmentManager, "")

                }
            }
            else -> {
                val target = target
                val value = value
                target.listener.invoke(value)
            }
        }
    }
}
