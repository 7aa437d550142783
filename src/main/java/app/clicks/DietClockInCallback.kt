/*
 * Routes results for a diet clock-in screen by an integer kind fixed at construction. Kind 0 saves
 * and closes on a true result, and 3 deletes and closes. Kind 1 removes a food, 2 removes a photo,
 * 4 appends a photo path, and any other kind fills the screen from record data. The fill branch
 * creates instances with kinds 1 and 2 for the food and image adapters, so their removals call
 * back into the same activity. Every branch reads or replaces the activity's lists, adapters and
 * views directly.
 */
package app.clicks

import adapters.DeviceFoodAdapter
import adapters.ImageListAdapter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.Food
import com.talrivan.cgm.retrofit.MealActionData
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The value passed to invoke is cast to the type its kind's branch expects, so a mismatched type
 * throws ClassCastException.
 */
class DietClockInCallback(
	val activity: DietClockInActivity, val kind: Int): (Any?) -> Unit
{
	override fun invoke(value: Any?)
	{
		when (kind)
		{
		    /*打卡数据回调*/
            0 ->
            {
	            // A null value throws here; only true saves before finishing, and false leaves the
	            // screen open.
	            val result: Boolean = value as Boolean

				if (result)
				{
					activity.viewModel.save()
					activity.finish()
				}
		    }
            /*删除食物回调*/
            1 ->
            {
	            val food: Food = value as Food

				val list: MutableList<Food> = mutableListOf()
				// Only the tapped entry is dropped; other foods with the same name stay.
				activity.foods.forEach { if (it !== food) list.add(it) }

				activity.foods = list
				activity.foodAdapter.items = list
				// A full refresh is needed because the adapter gets a new list rather than a
				// changed one.
				activity.foodAdapter.notifyDataSetChanged()
		    }
            /*删除照片回调*/
            2 ->
            {
	            val name = value as String

				val newList: MutableList<String> = mutableListOf()
				// Removal compares by equality, so every copy of the same path is dropped, unlike
				// the food branch.
				activity.selection.forEach { if (it != name) newList.add(it) }

		        activity.selection = newList

				// The add-image control hides once exactly five photos are selected; removing one
				// of five leaves four and shows it again.
				if (activity.selection.size == 5)
				{
					activity.binding.addImageLayout.visibility = View.GONE
				}
				else
				{
					activity.binding.addImageLayout.visibility = View.VISIBLE
				}

		        activity.imageAdapter.items = activity.selection
		        activity.imageAdapter.notifyDataSetChanged()
		    }
            /*删除打卡记录回调*/
            3 ->
            {
				val result: Boolean = value as Boolean

				if (result)
				{
					activity.viewModel.delete()
					activity.finish()
				}
	        }
			/*获取路径回调*/
            4 ->
            {
	            // A null path returns early, leaving the selection and imageResult untouched.
	            val path: String = value as String? ?: return

				activity.selection = activity.selection + path

				if (activity.selection.size == 5)
				{
					activity.binding.addImageLayout.visibility = View.GONE
				}
				else
				{
					activity.binding.addImageLayout.visibility = View.VISIBLE
				}

				activity.imageAdapter.items = activity.selection
		        activity.imageAdapter.notifyDataSetChanged()

				activity.viewModel.imageResult.setValue(null)
		    }
			/*读取数据刷新界面*/
            else ->
            {
	            val data: ClockInData = value as ClockInData? ?: return

				activity.binding.remarkEdit.setText(data.remark?:"")

				// The counter shows the length of the text just set; a 12-character remark gives
				// "12/100".
				val number: String = "${activity.binding.remarkEdit.text.toString().length}/100"
				activity.binding.remarkCount.setText(number)

				val format = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
				activity.binding.timeText.setText(format.format(data.actionTime))

				val foodLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
	            activity.binding.foodList.layoutManager = foodLayoutManager

				// The cast to MealActionData throws if actionData holds another type.
				activity.foods = listOf()
	            (data.actionData as MealActionData).foods.forEach { activity.foods = activity.foods + it }

				val adapter1 = DeviceFoodAdapter(activity.foods, DietClockInCallback(activity, 1))
				activity.foodAdapter = adapter1
	            activity.binding.foodList.adapter = adapter1

	            val clockLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
	            activity.binding.imageList.layoutManager = clockLayoutManager

				activity.selection = listOf()
	            data.images.forEach { activity.selection = activity.selection + it }

				if (activity.selection.size == 5)
				{
					activity.binding.addImageLayout.visibility = View.GONE
				}
				else
				{
					activity.binding.addImageLayout.visibility = View.VISIBLE
				}

	            val adapter2 = ImageListAdapter(true, activity.selection, DietClockInCallback(activity, 2))
	            activity.imageAdapter = adapter2
	            activity.binding.imageList.adapter = adapter2

				// Meal types 1 to 4 check the matching button; any other value leaves the group as
				// it was.
				when ((data.actionData as MealActionData).mealType)
				{
					1 -> activity.binding.mealTypeGroup.check(R.id.mealTypeButton1)
					2 -> activity.binding.mealTypeGroup.check(R.id.mealTypeButton2)
					3 -> activity.binding.mealTypeGroup.check(R.id.mealTypeButton3)
					4 -> activity.binding.mealTypeGroup.check(R.id.mealTypeButton4)
				}

				// The delete icon shows only when the record carries an id.
				if (data.id == null)
				{
					activity.binding.deleteIcon.visibility = View.GONE
				}
	            else
				{
					activity.binding.deleteIcon.visibility = View.VISIBLE
				}
	        }
		}
	}
}
