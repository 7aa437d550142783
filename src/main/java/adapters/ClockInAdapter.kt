/*
 * Binds a list of ClockInData records into rows of the clockin_item layout, and each row is shaped
 * by the record's type. onCreateViewHolder inflates the row and stores the parent's context, which
 * onBindViewHolder then uses to look up title and unit strings. For each position, the bind step
 * casts actionData to the class that matches the type and fills the icon, title, value and remark.
 * It then sets the time, a horizontal image strip and click listeners for every type. Row clicks
 * go through ClockInClickListener with kind 0, which hands the record to onItemClick. viewMode
 * only changes how finger-prick values are written.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.dispatch.TaggedFunction
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.sdf_HH_mm
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.ExerciseActionData
import com.talrivan.cgm.retrofit.FingerPrickActionData
import com.talrivan.cgm.retrofit.InsulinActionData
import com.talrivan.cgm.retrofit.MealActionData
import com.talrivan.cgm.retrofit.MedicationActionData

/**
 * The list is only read by position here. viewMode 0 divides finger-prick values by 18, and any
 * other value shows them as whole numbers.
 */
class ClockInAdapter(
    private val viewMode: Int,
    val onItemClick: (ClockInData) -> Unit,
    private val list: List<ClockInData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onRecordClick: ((String?, String?) -> Unit)? = null
    /**
     * Stays null until the first onCreateViewHolder call. While it is null, the getString lookups
     * yield null, and in string templates that prints as the text "null".
     */
    private var context: Context? = null

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ClockInViewHolder instances.
        holder as ClockInViewHolder
        val item = list[position]

        val type = item.type
        val iconView = holder.iconView
        val timeText = holder.timeText
        val titleText = holder.titleText
        val valueText = holder.valueText
        val remarkText = holder.remarkText
        // Hidden first on every bind, so only the meal branch below can make the remark visible
        // again.
        remarkText.visibility = View.GONE
        val detailText = holder.detailText
        var text: String

        // Only types 1 to 5 are handled. For any other type the row keeps whatever a recycled
        // holder last showed, apart from the hidden remark and time, images and listeners set below.
        when {
            type == 5 -> {//指尖血
                titleText.visibility = View.VISIBLE
                detailText.visibility = View.GONE
                iconView.setBackgroundResource(R.drawable.clockin_icon_zjx)
                // Throws ClassCastException if a type-5 record carries any other actionData class.
                // Each branch below has the same pairing rule for its own type.
                val data = item.actionData as FingerPrickActionData
                // Periods 1 to 9 each pick a title string. Any other period leaves titleText as it
                // was.
                when (data.period) {
                    1 -> titleText.text = context?.getString(R.string.s828)
                    2 -> titleText.text = context?.getString(R.string.s896)
                    3 -> titleText.text = context?.getString(R.string.s664)
                    4 -> titleText.text = context?.getString(R.string.s730)
                    5 -> titleText.text = context?.getString(R.string.s668)
                    6 -> titleText.text = context?.getString(R.string.s721)
                    7 -> titleText.text = context?.getString(R.string.s663)
                    8 -> titleText.text = context?.getString(R.string.s733)
                    9 -> titleText.text = context?.getString(R.string.s1192)
                }
                // For value 126, mode 0 passes 126 / 18 = 7.0 to floatToString, and any other mode
                // shows "126". In mode 0, a null value throws at the !! operator.
                text = if (viewMode == 0) {//Glucose
                    valueText.visibility = View.VISIBLE
                    "${StringUtil.floatToString(1, data.value?.div(18f)!!)} ${context?.getString(R.string.s768)}"
                } else {
                    valueText.visibility = View.VISIBLE
                    "${data.value?.toInt()} ${context?.getString(R.string.s228)}"
                }
                valueText.text = text
            }
            type == 4 -> {//胰岛素
                titleText.visibility = View.GONE
                detailText.visibility = View.GONE
                iconView.setBackgroundResource(R.drawable.clockin_icon_yds)
                val data = item.actionData as InsulinActionData
                // A null period, or one outside 1 to 4, leaves the title hidden by the GONE set
                // above.
                if (data.period != null) {
                    when (data.period) {
                        1 -> {
                            titleText.visibility = View.VISIBLE
                            titleText.text = context?.getString(R.string.s895)
                        }
                        2 -> {
                            titleText.visibility = View.VISIBLE
                            titleText.text = context?.getString(R.string.s686)
                        }
                        3 -> {
                            titleText.visibility = View.VISIBLE
                            titleText.text = context?.getString(R.string.s70)
                        }
                        4 -> {
                            titleText.visibility = View.VISIBLE
                            titleText.text = context?.getString(R.string.s733)
                        }
                        else -> titleText.visibility = View.GONE
                    }
                }
                // A dose of 8.7 with name "A" shows "A 8U", because toInt truncates. Without a
                // dose, the value row is hidden and the name is not shown.
                text = if (data.dose == null) {
                    valueText.visibility = View.GONE
                    ""
                } else {
                    valueText.visibility = View.VISIBLE
                    "${data.name} ${data.dose?.toInt()}U"
                }
                valueText.text = text
            }
            type == 3 -> {//服药
                titleText.visibility = View.VISIBLE
                detailText.visibility = View.GONE
                iconView.setBackgroundResource(R.drawable.clockin_icon_fy)
                val data = item.actionData as MedicationActionData
                // Periods 1 to 4 use the same strings as the insulin branch. Other periods leave
                // the title unchanged.
                when (data.period) {
                    1 -> titleText.text = context?.getString(R.string.s895)
                    2 -> titleText.text = context?.getString(R.string.s686)
                    3 -> titleText.text = context?.getString(R.string.s70)
                    4 -> titleText.text = context?.getString(R.string.s733)
                }
                // the list text is built up from scratch, a recycled holder still shows the old one
                valueText.text = ""
                // Each item appends to the text already shown, with "；" after every item but the
                // last. For items A (dose 2.0, unit "mg") and B (no dose), the text becomes "A
                // 2mg；B". An empty list leaves the text empty and the visibility as it was.
                data.items.forEachIndexed { index, medicine ->
                    text = if (index != data.items.size - 1) {
                        if (medicine.dose == null) {
                            valueText.visibility = View.VISIBLE
                            "${valueText.text}${medicine.name}；"
                        } else {
                            valueText.visibility = View.VISIBLE
                            "${valueText.text}${medicine.name} ${medicine.dose!!.toInt()}${medicine.unit}；"
                        }
                    } else {
                        if (medicine.dose == null) {
                            valueText.visibility = View.VISIBLE
                            "${valueText.text}${medicine.name}"
                        } else {
                            valueText.visibility = View.VISIBLE
                            "${valueText.text}${medicine.name} ${medicine.dose!!.toInt()}${medicine.unit}"
                        }
                    }
                    valueText.text = text
                }
            }
            type == 2 -> {//运动
                titleText.visibility = View.GONE
                detailText.visibility = View.GONE
                iconView.setBackgroundResource(R.drawable.clockin_icon_yd)
                val data = item.actionData as ExerciseActionData
                // Each of the four combinations of duration and calories being present picks its
                // own format. Duration 30 with calories 150.8 gives "<sportType> 30分钟 150卡路里", and
                // with both missing only the sport type is shown.
                if (data.duration != null && data.calories != null) {
                    valueText.visibility = View.VISIBLE
                    valueText.text =
                        "${data.sportType} ${data.duration}分钟 ${data.calories?.toInt()}卡路里"
                } else if (data.duration == null && data.calories != null) {
                    valueText.visibility = View.VISIBLE
                    valueText.text =
                        "${data.sportType} ${data.calories?.toInt()}卡路里"
                } else if (data.duration != null && data.calories == null) {
                    valueText.visibility = View.VISIBLE
                    valueText.text =
                        "${data.sportType} ${data.duration}分钟"
                } else {
                    valueText.visibility = View.VISIBLE
                    valueText.text = "${data.sportType}"
                }
            }
            //饮食
            type == 1 -> {
                titleText.visibility = View.VISIBLE
                detailText.visibility = View.VISIBLE
                iconView.setBackgroundResource(R.drawable.clockin_icon_sj)
                val data = item.actionData as MealActionData
                // Meal types 1 to 4 each pick a title. Any other meal type leaves the title
                // unchanged.
                when (data.mealType) {
                    1 -> titleText.text = context?.getString(R.string.s738)
                    2 -> titleText.text = context?.getString(R.string.s987)
                    3 -> titleText.text = context?.getString(R.string.s276)
                    4 -> titleText.text = context?.getString(R.string.s651)
                }
                // the list text is built up from scratch, a recycled holder still shows the old one
                valueText.text = ""
                // Quantities are truncated and given a "g" suffix, joined by "；". For foods X
                // (120.6) and Y (80), the text is "X 120g；Y 80g".
                data.foods.forEachIndexed { index, food ->
                    text = if (index != data.foods.size - 1) {
                        valueText.visibility = View.VISIBLE
                        "${valueText.text}${food.foodName} ${food.quantity.toInt()}g；"
                    } else {
                        valueText.visibility = View.VISIBLE
                        "${valueText.text}${food.foodName} ${food.quantity.toInt()}g"
                    }
                    valueText.text = text
                }
                // An empty remark keeps the remark view GONE from the top of this method.
                if (item.remark.isNotEmpty()) {
                    remarkText.visibility = View.VISIBLE
                    remarkText.text = item.remark
                }
            }
        }
        // The detail view gets a ClockInActionListener with this adapter, the item, its position
        // and 2 on every bind, whatever the type.
        detailText.setOnClickListener(ClockInActionListener(this, item, position, 2))
        // actionTime is formatted with the shared sdf_HH_mm formatter for every row.
        val timeStr = sdf_HH_mm.format(item.actionTime)
        timeText.text = timeStr
        // A fresh layout manager and image adapter are built on each bind, so a recycled holder
        // never keeps the previous record's images.
        val manager =
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.imageList.layoutManager = manager
        // Image clicks are passed to TaggedFunction(4).
        holder.imageList.adapter = ImageListAdapter(false, item.images) { TaggedFunction(4).invoke(it) }

        // Kind 0 makes ClockInClickListener cast this owner back to ClockInAdapter and call
        // onItemClick with the bound record.
        val listener = ClockInClickListener(this, item, 0)
        holder.itemView.setOnClickListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.clockin_item, parent, false)
        // Every bind reads this context, so it has to be set here before any row is bound.
        context = parent.context
        return ClockInViewHolder(view)
    }



}
