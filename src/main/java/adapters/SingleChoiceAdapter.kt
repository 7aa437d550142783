package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import app.clicks.FingerClockInCallback
import g0.B_2
import g0.Z
import z.c_2
import z.d_2

class SingleChoiceAdapter(

    val items: List<String>,

    val listener: FingerClockInCallback

) : B_2() {



    /**
     * -1 means no row is selected; no position ever equals it.
     */
    var selected = -1



    override fun a(): Int = items.size



    override fun f(

        holder: Z,

        position: Int

    ) {

        val mHolder = holder as OptionViewHolder

        val mStr = items[position]

        mHolder.text.text = mStr




        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of the row it last showed.
        if(selected == position){

            mHolder.a.background = c_2.b(

                mHolder.a.context,

                R.drawable.selected_bg

            )

            mHolder.text.setTextColor(d_2.a(mHolder.a.context,R.color.tx_orange))

        } else {

            mHolder.a.background = c_2.b(

                mHolder.a.context,

                R.drawable.ad_un_selected_bg

            )

            mHolder.text.setTextColor(d_2.a(mHolder.a.context,R.color.txt333))

        }

        // The position is captured when the row is bound, and binding happens again whenever the
        // row is shown.
        mHolder.a.setOnClickListener(PositionClickListener(this, position, 0))

    }



    override fun g(parent: ViewGroup): Z {

        val inflate = LayoutInflater.from(parent.context).inflate(

            R.layout.item_option,

            parent,

            false

        )

        return OptionViewHolder(inflate)

    }

}
