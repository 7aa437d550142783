/*
 * Shows a list of strings as options, with only the row at index selected drawn highlighted;
 * selected starts at -1, so no row matches at first. Clicks go to a PositionClickListener built
 * from this adapter, the bound position and 0.
 */
package adapters

import androidx.core.content.ContextCompat
import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import app.clicks.FingerClockInCallback

class SingleChoiceAdapter(

    val items: List<String>,

    val listener: FingerClockInCallback

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    var selected = -1



    override fun getItemCount(): Int = items.size



    override fun onBindViewHolder(

        holder: RecyclerView.ViewHolder,

        position: Int

    ) {

        val mHolder = holder as OptionViewHolder

        val mStr = items[position]

        mHolder.text.text = mStr




        // Both branches set background and text colour, since a recycled row may still carry the
        // other look.
        if(selected == position){

            mHolder.itemView.background = ContextCompat.getDrawable(

                mHolder.itemView.context,

                R.drawable.selected_bg

            )

            mHolder.text.setTextColor(ContextCompat.getColor(mHolder.itemView.context,R.color.tx_orange))

        } else {

            mHolder.itemView.background = ContextCompat.getDrawable(

                mHolder.itemView.context,

                R.drawable.ad_un_selected_bg

            )

            mHolder.text.setTextColor(ContextCompat.getColor(mHolder.itemView.context,R.color.txt333))

        }

        // The position is captured at bind time, so it goes stale if items move without a rebind.
        mHolder.itemView.setOnClickListener(PositionClickListener(this, position, 0))

    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflate = LayoutInflater.from(parent.context).inflate(

            R.layout.item_option,

            parent,

            false

        )

        return OptionViewHolder(inflate)

    }

}
