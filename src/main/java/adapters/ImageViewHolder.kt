/*
 * Holds the left and right icons of an image row, each found by id when the holder is made.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView

class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val leftIcon: ImageView =  view.requireViewById(R.id.left_icon)
    val rightIcon: ImageView = view.requireViewById(R.id.right_icon)
}
