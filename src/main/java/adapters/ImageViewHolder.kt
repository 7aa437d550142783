package adapters

import android.view.View
import android.widget.ImageView
import g0.Z

/**
 * Both ids must be in the layout, or construction throws on a null lookup.
 */
class ImageViewHolder(view: View) : Z(view){
    val leftIcon: ImageView =  view.findViewById(R.id.left_icon)
    val rightIcon: ImageView = view.findViewById(R.id.right_icon)
}
