/*
 * Handles clicks on several dialog buttons, and the integer tag picks the behaviour: privacy
 * consent, two course-of-disease month pickers, the glucose target range, and adding a weighed
 * food or medicine to a pending list. The four generic parameters have no fixed roles. Each tag
 * branch casts them to the types it expects, so activity may be a NumberPicker or EditText rather
 * than a screen. A tag paired with the wrong arguments throws ClassCastException. Most branches
 * dismiss the dialog once they act, but empty weight input and an invalid target range leave it
 * open.
 */
package app.viewmodel

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope

import utils.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.retrofit.Food
import com.talrivan.cgm.retrofit.Medicine
import com.talrivan.cgm.retrofit.PrivacyUpdate
import com.talrivan.cgm.ui.login.CompleteActivity
import com.talrivan.cgm.ui.user.GluSettingActivity
import com.talrivan.cgm.ui.user.UserHealthActivity
import com.talrivan.cgm.ui.user.clock.AddFoodActivity
import com.talrivan.cgm.ui.user.clock.SearchFoodActivity
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity

import kotlinx.coroutines.launch

import java.util.Date

import kotlin.jvm.internal.Ref

// 对话框按钮点击监听器，按tag处理不同页面的操作
class DialogClickListener<Activity, N, M, D>(
    private val activity: Activity,
    private val n: N,
    private val m: M,
    private val dialog: D,
    private val tag: Int
) : View.OnClickListener
        where Activity : KeyEvent.Callback?, N : Any, M : Any, D : AlertDialog {

    override fun onClick(view: View) {
        when (tag) {
            0 -> {
                activity as MainActivity
                activity.viewModel.apply {
                    // m is the shared counter that the dialog's creator advanced past the shown
                    // entry, so element - 1 picks the update on screen. For example, after entry 0
                    // is shown the counter is 1.
                    var id =
                        (n as List<PrivacyUpdate>)[(m as Ref.IntRef).element - 1].versionId
                    // launch returns at once, so privacyUpdates is cleared without waiting for
                    // agreePrivacy to finish.
                    viewModelScope.launch {
                        agreePrivacy(id)
                    }
                    repository.privacyUpdates.value = null
                }
                dialog.dismiss()

            }
            1 -> {
                activity as NumberPicker
                // activity is the 0-based month picker and n is the year picker, whose value is
                // added to 1900. Months before the tenth get a leading zero: value 8 gives -09 and
                // value 9 gives -10.
                val month: String =
                    if (activity.value < 9) "" + ((n as NumberPicker).value + 1900) + "-0" + (activity.value + 1) else "" + ((n as NumberPicker).value + 1900) + "-" + (activity.value + 1)
                (m as CompleteActivity).binding.courseOfDiseaseEdit.apply {
                    setText(month)
                }
                dialog.dismiss()
            }
            2 -> {
                activity as GluSettingActivity
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // 获取网络信息
                val network = connectivityManager.activeNetwork
                // capabilities is null when there is no active network, and that counts as offline
                // below.
                val capabilities = connectivityManager.getNetworkCapabilities(network)

                // 检查是否有可用的WiFi或移动网络连接
                val hasWifi = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                val hasCellular = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

                // 根据网络类型进行相应处理
                when {
                    // Only Wi-Fi and cellular transports count as connected; any other transport
                    // falls through to the failure toast.
                    hasWifi || hasCellular -> {
                        // Low must be strictly below high. Picker values are tenths of mmol/L, kept in
                        // mg/dL as the alarm levels are, so 39 and 100 save 70.2 and 180.
                        if ((n as NumberPicker).value >= (m as NumberPicker).value) {
                            ToastUtil.show(activity, activity.getString(R.string.high_target_warning))
                        } else {
                            var timesb = System.currentTimeMillis()
                            // If actionTypeInfo holds null, nothing is saved and the dialog is not
                            // dismissed.
                            activity.viewModel.actionTypeInfo.value?.apply {
                                // The cached target info is updated in place with the same
                                // converted values sent in the JSON, stamped with the save time
                                // both in millis and as text.
                                lowTarget = (n.value * (1.8f))
                                highTarget = (m.value * (1.8f))
                                lastTimestamp = timesb
                                lastTime =
                                    StringUtil.stringFromDate(Date(timesb), "yyyy-MM-dd HH:mm:ss")
                                val jsonObject1 = JsonObject().apply {
                                    addProperty(
                                        "lowTarget",
                                        n.value * (1.8f)
                                    )
                                    addProperty(
                                        "highTarget",
                                        m.value * (1.8f)
                                    )
                                }
                                // Only the two targets go to saveGluTarget; the timestamps stay on
                                // the cached object.
                                activity.viewModel.saveGluTarget(jsonObject1)
                                dialog.dismiss()
                            }
                        }
                    }

                    else -> {
                        ToastUtil.show(activity, activity.getString(R.string.select_blood_glucose_target_failed))
                        dialog.dismiss()
                    }

                }

            }
            3 -> {
                activity as UserHealthActivity
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // 获取网络信息
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)

                // 检查是否有可用的WiFi或移动网络连接
                val hasWifi = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                val hasCellular = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

                // 根据网络类型进行相应处理
                when {
                    hasWifi || hasCellular -> {
                        // Here n is the month picker and m is the year picker, the reverse of tag
                        // 1, and the yyyy-MM string is built the same way.
                        val month: String =
                            if ((n as NumberPicker).value < 9) "" + (1900 + (m as NumberPicker).value) + "-0" + (n.value + 1) else "" + (1900 + (m as NumberPicker).value) + "-" + (n.value + 1)
                        val jsonObject = JsonObject().apply {
                            addProperty("courseOfDisease", month)
                        }
                        activity.viewModel.saveCourseOfDisease(jsonObject)
                        dialog.dismiss()
                    }

                    else -> {
                        // When offline, the same target-failure message as tag 2 is shown and the
                        // dialog closes without saving.
                        ToastUtil.show(activity, activity.getString(R.string.select_blood_glucose_target_failed))
                        dialog.dismiss()
                    }

                }




            }
            4 -> {
                // activity is the weight field, and an empty field only shows a hint while the
                // dialog stays open. Non-numeric text makes toFloat throw NumberFormatException.
                if ((activity as EditText).text.length == 0) {
                    ToastUtil.show(n as AddFoodActivity, n.getString(R.string.food_weight_hint))
                } else {
                    (n as AddFoodActivity).foods = n.foods+ Food((m as AddDatabase).name,
                            activity.text.toString().toFloat())
                    // The count badge shows the new list size after the append and is hidden only
                    // when the list is empty.
                    if (n.foods.isNotEmpty())
                    {
                        n.binding.tvNumber.apply {
                            visibility= View.VISIBLE
                            text=n.foods.size.toString()
                        }
                    }else
                        n.binding.tvNumber.visibility= View.GONE
                    dialog.dismiss()
                }
            }
            5 -> {
                if ((activity as EditText).text.length == 0) {
                    ToastUtil.show(n as SearchFoodActivity, n.getString(R.string.food_weight_hint))
                } else {
                    (n as SearchFoodActivity).foods=n.foods+Food((m as AddDatabase).name,
                            activity.text.toString().toFloat())
                    dialog.dismiss()
                    // The whole accumulated food list, not just the new item, is returned as JSON
                    // under the foods extra before the screen finishes.
                    val resultIntent = Intent().apply {
                        putExtra("foods", Gson().toJson(n.foods))
                    }
                    n.setResult(android.app.Activity.RESULT_OK, resultIntent)
                    n.finish()

                }
            }
            else -> {
                // Any tag other than 0 to 5 lands here, adds a Medicine instead and returns the
                // list under the medicines extra.
                if ((activity as EditText).text.length == 0) {
                    ToastUtil.show(n as SearchMedicineActivity, n.getString(R.string.food_weight_hint))
                } else {
                    (n as SearchMedicineActivity).medicines=n.medicines+Medicine((m as AddDatabase).name,
                            activity.text.toString().toFloat())
                    dialog.dismiss()
                    // 创建一个 Intent 对象，用于传递返回的数据
                    val resultIntent = Intent().apply {
                        putExtra("medicines", Gson().toJson(n.medicines))
                    }
                    // 设置结果码和 Intent 对象
                    n.setResult(android.app.Activity.RESULT_OK, resultIntent)
                    n.finish()

                }
            }
        }

    }
}
