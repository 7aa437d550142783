/*
 * Lists either scanned Bluetooth devices or share items, chosen by the constructor: the
 * ScanBleResultHandler one sets kind 0 and the ShareObserver one sets kind 1. Each kind inflates
 * its own row layout in onCreateViewHolder and casts to the matching holder in onBindViewHolder,
 * so items, kind and holder type must agree. Row clicks go to a ClockInClickListener built from
 * the adapter, the item and a per-kind number.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.talrivan.blepro.Bluetooth
import share.ActionResult
import app.adapter.ScanBleResultHandler
import app.ui.share.ShareObserver

/**
 * items and listener are held untyped; their real types follow from kind and are recovered by
 * casts.
 */
class DeviceAdapter private constructor(val kind: Int, val items: List<*>, val listener: Function1<*, *>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    constructor(devices: ArrayList<*>, listener: ScanBleResultHandler) : this(0, devices, listener)

    constructor(items: List<*>, listener: ShareObserver) : this(1, items, listener)

    override fun getItemCount(): Int = when (kind) {
        // The generic cast is unchecked, so this only needs items to be an ArrayList.
        0 -> (items as ArrayList<Bluetooth>).size
        else -> items.size
    }

    override fun onBindViewHolder(

        holder: RecyclerView.ViewHolder,

        position: Int

    ) {



        when(kind){

            0 -> {

                val mHolder = holder as SingleTextViewHolder2

                val mDeviceInfo = items[position] as Bluetooth

                mDeviceInfo.run {

                    // A device with an empty name is shown as "Unknown Device".
                    mHolder.textView.text = if (name.isEmpty()) "Unknown Device" else name

                    mHolder.itemView.setOnClickListener(ClockInClickListener(this@DeviceAdapter, mDeviceInfo, 2))

                }

            }

            else -> {

                val mHolder =  holder as ImageTextViewHolder

                val mItem = items[position] as ActionResult

                mHolder.titleView.text = "name"

                mHolder.subtitleView.text = "已关注${1}天"

                mHolder.itemView.setOnClickListener(ClockInClickListener(this, mItem, 7))

            }

        }

    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when(kind){

            0 -> {

                val inflate = LayoutInflater.from(parent.context).inflate(

                    R.layout.item_simple_text,

                    parent,

                    false

                )

                SingleTextViewHolder2(inflate)

            }

            else -> {

                val inflate = LayoutInflater.from(parent.context).inflate(

                    R.layout.item_image_text,

                    parent,

                    false

                )

                ImageTextViewHolder(inflate)

            }

        }

    }

}
