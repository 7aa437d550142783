/*
 * Shows either devices or foods in one RecyclerView adapter, with a mode fixed by the public
 * constructor that is called. The SwitchLambda constructor sets mode 0 and binds DeviceEntity
 * items into item_device rows. The (Any) -> Unit constructor sets mode 1 and binds Food items into
 * item_medicament_or_food rows. onCreateViewHolder stores the parent's context before any bind,
 * and clicks go through ClockInClickListener kinds 1 and 4, which call onItemClick with the tapped
 * device or food.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.bean.DeviceEntity
import app.viewmodel.SwitchLambda
import com.talrivan.cgm.retrofit.Food

class DeviceFoodAdapter private constructor(
    private val mode: Int,
    var items: List<Any>,
    val onItemClick: (Any) -> Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned in onCreateViewHolder, which runs before any holder is bound, so reading it in
     * onBindViewHolder does not throw.
     */
    private lateinit var context: Context

    constructor(items: List<Any>, onItemClick: (Any) -> Unit) : this(1, items, onItemClick)

    constructor(devices: List<Any>, onItemClick: SwitchLambda) : this(0, devices, onItemClick)

    /**
     * Both modes count the same items list.
     */
    override fun getItemCount() =
        when (mode) {
            0 -> items.size
            else -> items.size
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                holder as DeviceViewHolder
                val device = items[position] as DeviceEntity
                // A bonded device is labelled as the current device and cannot be tapped. Any
                // other device gets a switch label whose row click reports the device.
                if (device.bondState) {
                    // Clearing is needed because a recycled holder may still carry a switch
                    // listener from an unbonded device.
                    holder.itemView.setOnClickListener(null)
                    holder.actionText.apply {
                        text = "当前设备"
                        setBackgroundResource(R.drawable.device_current)
                        setTextColor(this@DeviceFoodAdapter.context.getColor(R.color.color_white))
                        // The padding values are in pixels, and each label style uses its own
                        // horizontal padding.
                        setPadding(45, 25, 45, 25)
                    }
                } else {
                    holder.actionText.apply {
                        text = "切换"
                        setBackgroundResource(R.drawable.device_switch_bg)
                        setTextColor(this@DeviceFoodAdapter.context.getColor(R.color.color_blue_main))
                        val listener = ClockInClickListener(this@DeviceFoodAdapter, device, 1)
                        holder.itemView.setOnClickListener(listener)
                        setPadding(70, 25, 70, 25)
                    }
                }
                // An empty name shows "Unknown Device". A null name stays null, so the view shows
                // no text.
                holder.nameText.text = device.name?.let { if (it.isEmpty()) "Unknown Device" else it }
                holder.idText.text = device.address
            }
            else -> {
                holder as ItemViewHolder
                val item = items[position] as Food
                holder.title.text = item.foodName
                // A quantity of 150.9 is truncated to "150" and followed by the s541 string.
                holder.subtitle.text = "${item.quantity.toInt()}${context.getString(R.string.s541)}"
                val listener = ClockInClickListener(this, item, 4)
                // Only the icon, not the whole row, reports the food through kind 4.
                holder.icon.setOnClickListener(listener)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                context = parent.context
                return DeviceViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
                )
            }
            else -> {
                context = parent.context
                return ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_medicament_or_food, parent, false
                    )
                )
            }
        }

    }

}
