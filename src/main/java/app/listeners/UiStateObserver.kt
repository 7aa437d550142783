/*
 * Applies an observed value to one of several screens, through one callback class whose integer
 * kind picks both the type the value is cast to and the screen class that owner is cast to. For
 * profile, device, health and share kinds it copies fields into the owner's binding views. For
 * list kinds it turns each entity into a TableItem row placed after a header row, or into date
 * groups, then installs a new LinearLayoutManager and adapter on the owner's RecyclerView. Kind 12
 * launches a screen and clears the source value instead. Every branch returns Unit, and a null
 * value changes nothing except in kind 6.
 */
package app.listeners

import adapters.RecordAdapter
import adapters.TableAdapter
import adapters.TableItem
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
/* Left out: imports of kinds 14-18's Room and Kotlin internals (README)
import androidx.room.AmbiguousColumnResolver
import androidx.room.CoroutinesRoom
import androidx.room.RoomConnectionManager
import androidx.room.RoomSQLiteQuery
import androidx.room.support.AutoClosingRoomOpenHelper
*/
import app.bean.DeviceEntity
import ble.state.BleStateEntity
import com.bumptech.glide.Glide
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.Privacy
import com.talrivan.cgm.ui.login.CompleteActivity
import com.talrivan.cgm.ui.login.PrivacyActivity
import com.talrivan.cgm.ui.realtime.DeviceActivity
import com.talrivan.cgm.ui.realtime.EventHighFragment
import com.talrivan.cgm.ui.realtime.EventLowFragment
import com.talrivan.cgm.ui.realtime.EventRecordActivity
import com.talrivan.cgm.ui.user.UserFragment
import com.talrivan.cgm.ui.user.UserHealthActivity
import com.talrivan.cgm.ui.user.UserInfoActivity
import com.talrivan.cgm.ui.user.logcat.AliveStateFragment
import com.talrivan.cgm.ui.user.logcat.AppStateFragment
import com.talrivan.cgm.ui.user.logcat.BleStateFragment
import com.talrivan.cgm.ui.user.logcat.WarningEventFragment
import com.talrivan.cgm.ui.user.setting.AboutActivity
import com.talrivan.cgm.ui.user.share.ShareSettingActivity
import app.db.AppStateEntity
import app.event.data.EventEntity
import app.model.UserInfo
import share.ActionResult
import app.state.AppState
import java.text.SimpleDateFormat
import java.util.Locale
/* Left out: imports of kinds 14-18's Room and Kotlin internals (README)
import java.util.concurrent.Callable
*/

/**
 * Shared callback for observed values; [kind] selects which screen [owner] is and how the value is applied.
 */
class UiStateObserver (private val owner: Any, private val kind: Int) : Function1<Any?, Any?> {
    /**
     * The owner and the value are cast blindly for each kind, so pairing a kind with the wrong
     * owner or value type throws ClassCastException. The list kinds also cast each element inside
     * their loops, so one stray element type fails partway through building the rows. Kinds
     * outside 0 to 13 fall to the else branch and do nothing.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 fills the completion form of CompleteActivity from a UserInfo.
                val userInfo = value as UserInfo?
                if (userInfo != null) {
                    TalrivanBleLog.e("-=====userInfo=$userInfo======")
                    val activity = owner as CompleteActivity
                    // An empty avatar skips the Glide load entirely, so whatever image the view
                    // already shows stays in place.
                    if (userInfo.avatar != "") {
                        Glide.with(activity)
                            .load(userInfo.avatar)
                            .circleCrop()
                            .into(activity.binding.avatarImage)
                    }
                    activity.binding.nameEdit.setText(userInfo.name)
                    // The gender is stored in the activity's pendingIndex as well as used here, so
                    // the selection the screen later reads starts from the loaded profile rather
                    // than a default.
                    activity.pendingIndex = userInfo.gender
                    // Only 0 selects the first pair of drawables and colours; any other gender
                    // value, including values above 1, selects the second pair.
                    if (activity.pendingIndex == 0) {
                        activity.binding.maleIcon.setBackgroundDrawable(activity.getDrawable(2131230972))
                        activity.binding.maleLabel.setTextColor(activity.getColor(2131099698))
                        activity.binding.femaleIcon.setBackgroundDrawable(
                            activity.getDrawable(2131230951))
                        activity.binding.femaleLabel.setTextColor(activity.getColor(2131099692))
                    } else {
                        activity.binding.maleIcon.setBackgroundDrawable(activity.getDrawable(2131230973))
                        activity.binding.maleLabel.setTextColor(activity.getColor(2131099692))
                        activity.binding.femaleIcon.setBackgroundDrawable(
                            activity.getDrawable(2131230950))
                        activity.binding.femaleLabel.setTextColor(activity.getColor(2131100528))
                    }
                    activity.binding.dateEdit.setText(userInfo.date)
                    // Height is truncated rather than rounded, so 172.8 shows as "172", and a null
                    // height leaves the field empty.
                    activity.binding.heightEdit.setText(
                        userInfo.height?.toInt()?.toString() ?: ""
                    )
                    activity.binding.weightEdit.setText(
                        userInfo.weight?.toInt()?.toString() ?: ""
                    )
                    activity.binding.courseEdit.setText(userInfo.courseOfDisease)
                }
                return Unit
            }
            1 -> {
                // Kind 1 shows the stored details of the paired device on DeviceActivity.
                val userInfo = value as DeviceEntity?
                if (userInfo != null) {
                    val activity = owner as DeviceActivity
                    activity.binding.nameText.setText("${userInfo.name} ${userInfo.address}")
                    activity.binding.activateTimeText.setText("${userInfo.activateTime}")
                    // The expiry text has three cases: a lastTimestamp of 0 gives an empty string;
                    // a timestamp after the current time gives the string resource followed by
                    // whatever AppState.daysBetween returns for now and that timestamp; any other
                    // value gives the fixed expired label.
                    val timeText = if(userInfo.lastTimestamp != 0L){
                        if(userInfo.lastTimestamp > System.currentTimeMillis()) {
                            activity.getString(2131952148) + AppState.daysBetween(System.currentTimeMillis(), userInfo.lastTimestamp)
                        }else{
                            "已过期"
                        }
                    }else ""
                    activity.binding.expiryText.setText(timeText)
                    activity.binding.sensorSnText.setText("${userInfo.snSensor}")
                    activity.binding.sensorVersionText.setText("${userInfo.verSensor}")
                    activity.binding.cgmSnText.setText("${userInfo.snCgm}")
                    activity.binding.cgmVersionText.setText("${userInfo.verCgm}")
                    activity.binding.sensitivityText.setText("${userInfo.sensitivity}")
                    activity.binding.interceptText.setText("${userInfo.intercept}")
                }
                return Unit
            }
            2 -> {
                // Kinds 2 and 3 build the same rows from EventEntity items and differ only in the
                // fragment that receives the table.
                val it = value as List<*>?
                if(it != null){
                    val data = mutableListOf<TableItem>()
                    TalrivanBleLog.e("eventList ${it.size}")
                    // The header row is always added first, so the adapter's row 0 is the header
                    // and the event rows start at index 1; an empty list shows the header alone.
                    data.add(TableItem("时间", "状态", "血糖值",""))
                    for (i in it.indices) {
                        data.add(
                            TableItem(
                                (it[i] as EventEntity).time,
                                (if ((it[i] as EventEntity).eventId >= 2) "低血糖" else "高血糖"),
                                StringUtil.floatToString(1,(it[i] as EventEntity).data).toString()+"",
                                ""
                            )
                        )
                    }
                    val fragment = owner as EventHighFragment
                    // A new layout manager and adapter are set on every emission, replacing the
                    // previous table instead of updating it. The data is copied with toMutableList
                    // before it is handed over.
                    fragment.binding.rootView.findViewById<RecyclerView>(R.id.record_view).apply {
                        layoutManager = LinearLayoutManager(fragment.requireContext())
                        // The second argument is 3 in the tables whose third column holds a
                        // glucose value, and 2 in the log tables whose third column is blank.
                        adapter = TableAdapter(data.toMutableList(), 3)
                    }
                }
                return Unit
            }
            3 -> {
                val it = value as List<*>?
                if(it != null){
                    val data = mutableListOf<TableItem>()
                    TalrivanBleLog.e("bleStateList ${it.size}")
                    data.add(TableItem("时间", "状态", "血糖值",""))
                    for (i in it.indices) {
                        data.add(
                            TableItem(
                                (it[i] as EventEntity).time,
                                (if ((it[i] as EventEntity).eventId >= 2) "低血糖" else "高血糖"),
                                StringUtil.floatToString(1,(it[i] as EventEntity).data).toString()+"",
                                ""
                            )
                        )
                    }

                    val fragment = owner as EventLowFragment
                    fragment.binding.rootView.findViewById<RecyclerView>(R.id.record_view).apply {
                        layoutManager = LinearLayoutManager(fragment.requireContext())
                        adapter = TableAdapter(data.toMutableList(), 3)
                    }
                }
                return Unit
            }
            4 -> {
                // Kind 4 shows the event history on EventRecordActivity, grouped by calendar day.
                val it = value as List<*>?
                if(it != null){
                    // Events with eventId 4 are dropped before anything else, so the empty layout
                    // and the groups both reflect only the remaining events.
                    val list = it.filter { item ->
                        (item as EventEntity).eventId != 4
                    }
                    val activity = owner as EventRecordActivity
                    // The empty view is driven by the filtered list, so a list made up only of
                    // eventId 4 events still shows the empty layout.
                    if(list.isEmpty()){
                        activity.binding.emptyLayout.visibility = View.VISIBLE
                    }else{
                        activity.binding.emptyLayout.visibility = View.GONE
                    }
                    // Groups are keyed by the local date of each timestamp in the device's default
                    // locale and time zone. groupBy keeps keys in first-seen order, so the groups
                    // follow the order of the incoming list. For example, events on days A, A and
                    // B give two groups, [A, A] and [B].
                    val map = list.groupBy { item->
                        val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                            (item as EventEntity).timestamp
                        )
                        dateStr
                    }
                    // Only the grouped lists are passed on and the date keys are discarded, so
                    // RecordAdapter receives a list of per-day event lists in first-seen order.
                    val dataList = ArrayList<List<Any?>>()
                    for (entry in map) {
                        dataList.add(entry.value)
                    }
                    activity.binding.recordList.layoutManager = LinearLayoutManager(activity)
                    activity.binding.recordList.adapter = RecordAdapter(dataList, 1)
                }
                return Unit
            }
            5 -> {
                // Kind 5 shows the avatar, name and formatted phone number on UserFragment.
                val it = value as UserInfo?
                if(it != null){
                    val fragment = owner as UserFragment
                    // binding is nullable on this fragment and is forced with !!, so this branch
                    // must only run while the fragment's view binding is set.
                    if(it.avatar != ""){
                        Glide.with(fragment)
                            .load(it.avatar)
                            .circleCrop()
                            .into(fragment.binding!!.avatarImage)
                    }
                    fragment.binding!!.nameText.setText(it.name)
                    fragment.binding!!.phoneText.setText(AppState.formatPhone(it.phone))
                }
                return Unit
            }
            6 -> {
                // Kind 6 fills the health summary on UserHealthActivity. Unlike the other kinds, a
                // null value here hides the course, complications and treatment sections.
                val it = value as UserInfo?
                val activity = owner as UserHealthActivity
                if(it != null){

                    val drType = it.drType
                    // A drType of 0 hides the second, third and fourth option rows, and any other
                    // value shows them. drType is also used directly as an index into the
                    // activity's adapter, so it must lie within that adapter's range.
                    if(drType != 0){
                        activity.binding.secondOptionLayout.visibility = View.VISIBLE
                        activity.binding.thirdOptionLayout.visibility = View.VISIBLE
                        activity.binding.fourthOptionLayout.visibility = View.VISIBLE
                    }else{
                        activity.binding.secondOptionLayout.visibility = View.GONE
                        activity.binding.thirdOptionLayout.visibility = View.GONE
                        activity.binding.fourthOptionLayout.visibility = View.GONE

                    }
                    activity.binding.typeText.text = activity.adapter[drType]

                    val addBootItems = it.courseOfDisease.split("-")
                    // The course text is set only when courseOfDisease splits into exactly two
                    // parts on "-". Any other shape leaves the previous text unchanged.
                    if (addBootItems.size == 2) {
                        activity.binding.courseText.text = "${addBootItems[0]}-${addBootItems[1]}"
                    }
                    // complications is a comma-separated list of indices into getLeftColumn().
                    // Each non-empty piece must parse as an Int and fall in range, or this throws.
                    // For example, "1,3" shows entry 1, then the full-width separator, then entry
                    // 3.
                    val warningBlood = it.complications.split(",")
                    // The text is cleared before the loop because each entry is appended to the
                    // current text. Without this, repeated emissions would keep growing the list.
                    activity.binding.complicationsText.text = ""
                    if (it.complications != "") {
                        for (i in warningBlood.indices) {
                            if (warningBlood[i] != "") {
                                // The separator is left off only when the piece is the last one by
                                // position, so with a trailing comma, as in "1,", the empty last
                                // piece is skipped and the text ends with a separator.
                                if (i != warningBlood.size - 1)
                                    activity.binding.complicationsText.text =
                                        "${activity.binding.complicationsText.text}${activity.getLeftColumn()[warningBlood[i].toInt()]}；"
                                else
                                    activity.binding.complicationsText.text =
                                        "${activity.binding.complicationsText.text}${activity.getLeftColumn()[warningBlood[i].toInt()]}"
                            }
                        }

                    }
                    // treatmentMethod follows the same format and rules as complications, but its
                    // indices point into getRightColumn().
                    val expenseItems = it.treatmentMethod.split(",")
                    activity.binding.treatmentText.text = ""
                    if (it.treatmentMethod != "") {
                        for (i in expenseItems.indices) {
                            if (expenseItems[i] != "") {
                                if (i != expenseItems.size - 1)
                                    activity.binding.treatmentText.text =
                                        "${activity.binding.treatmentText.text}${activity.getRightColumn()[expenseItems[i].toInt()]}；"
                                else
                                    activity.binding.treatmentText.text =
                                        "${activity.binding.treatmentText.text}${activity.getRightColumn()[expenseItems[i].toInt()]}"
                            }
                        }
                    }

                }else{
                    // A null profile hides these three sections but leaves the option rows and the
                    // type text as they were.
                    activity.binding.courseLayout.visibility = View.GONE
                    activity.binding.complicationsLayout.visibility = View.GONE
                    activity.binding.treatmentLayout.visibility = View.GONE
                }
                return Unit
            }
            7 -> {
                // Kind 7 fills the editable profile form on UserInfoActivity. Height and weight
                // are truncated the same way as in kind 0.
                val it = value as UserInfo?
                if(it != null){
                    val activity = owner as UserInfoActivity
                    if(it.avatar != ""){
                        Glide.with(activity)
                            .load(it.avatar)
                            .circleCrop()
                            .into(activity.binding.avatarImage)
                    }
                    activity.binding.nameEdit.setText(it.name)
                    activity.binding.realNameEdit.setText(it.realName)
                    // gender is used as an index into the picker's values, so it must be a valid
                    // position in that list.
                    activity.binding.genderText.setText(activity.pickerLazy.value[it.gender])
                    activity.binding.dateText.text = it.date.toString()
                    activity.binding.heightEdit.setText(
                        it.height?.toInt()?.toString() ?: ""
                    )
                    activity.binding.weightEdit.setText(
                        it.weight?.toInt()?.toString() ?: ""
                    )
                    activity.binding.cardEdit.setText(it.card)
                }
                return Unit
            }
            8 -> {
                // Kinds 8 and 9 build the same table of AppStateEntity rows and differ only in the
                // fragment that receives it.
                val it = value as List<*>?


                if(it != null){
                    val data = mutableListOf<TableItem>()
                    val fragment = owner as AliveStateFragment
                    TalrivanBleLog.e(fragment.logTag, "appStateList ${it.size}")
                    data.add(TableItem("时间", "状态", "",""))
                    for (i in it.indices) {
                        data.add(
                            TableItem(
                                (it[i] as AppStateEntity).time,
                                (if ((it[i] as AppStateEntity).state == 0) "创建" else if ((it[i] as AppStateEntity).state == 1) "前台" else if ((it[i] as AppStateEntity).state == 2) "后台" else if ((it[i] as AppStateEntity).state == 3) "销毁" else ""),
                                "",
                                ""
                            )
                        )
                    }


                    fragment.binding.rootView.findViewById<RecyclerView>(R.id.rv_no_data).apply {
                        layoutManager = LinearLayoutManager(fragment.requireContext())
                        adapter = TableAdapter(data.toMutableList(), 2)
                    }
                }
                return Unit
            }
            9 -> {
                val it = value as List<*>?


                if(it != null){
                    val data = mutableListOf<TableItem>()
                    val fragment = owner as AppStateFragment
                    TalrivanBleLog.e(fragment.logTag, "appStateList ${it.size}")
                    data.add(TableItem("时间", "状态", "",""))
                    for (i in it.indices) {
                        data.add(
                            TableItem(
                                (it[i] as AppStateEntity).time,
                                (if ((it[i] as AppStateEntity).state == 0) "创建" else if ((it[i] as AppStateEntity).state == 1) "前台" else if ((it[i] as AppStateEntity).state == 2) "后台" else if ((it[i] as AppStateEntity).state == 3) "销毁" else ""),
                                "",
                                ""
                            )
                        )
                    }

                    fragment.binding.rootView.findViewById<RecyclerView>(R.id.rv_no_data).apply {
                        layoutManager = LinearLayoutManager(fragment.requireContext())
                        adapter = TableAdapter(data.toMutableList(), 2)
                    }
                }
                return Unit
            }
            10 -> {
                // Kind 10 lists Bluetooth connection changes. A state of 0 gets the first label
                // and every other value gets the second.
                val it = value as List<*>?
                if(it != null){
                    val data = mutableListOf<TableItem>()
                    TalrivanBleLog.e("bleStateList ${it.size}")
                    data.add(TableItem("时间", "状态", "",""))
                    for (i in it.indices) {
                        data.add(
                            TableItem(
                                (it[i] as BleStateEntity).time,
                                (if ((it[i] as BleStateEntity).state == 0) "已断开" else "已连接"),
                                "",
                                ""
                            )
                        )
                    }

                    val fragment = owner as BleStateFragment
                    fragment.binding.rootView.findViewById<RecyclerView>(R.id.rv_no_data).apply {
                        layoutManager = LinearLayoutManager(fragment.requireContext())
                        adapter = TableAdapter(data.toMutableList(), 2)
                    }
                }
                return Unit
            }
            11 -> {
                val it = value as List<*>?
                if(it != null){
                    val data = mutableListOf<TableItem>()
                    TalrivanBleLog.e("eventList ${it.size}")
                    // Kind 11 builds the same rows as kinds 2 and 3, except that the value column
                    // uses the float's plain toString instead of StringUtil.floatToString.
                    data.add(TableItem("时间", "状态", "血糖值",""))
                    for (i in it.indices) {
                        data.add(
                            TableItem(
                                (it[i] as EventEntity).time,
                                (if ((it[i] as EventEntity).eventId >= 2) "低血糖" else "高血糖"),
                                (it[i] as EventEntity).data.toString() + "",
                                ""
                            )
                        )
                    }
                    val fragment = owner as WarningEventFragment
                    fragment.binding.rootView.findViewById<RecyclerView>(R.id.rv_no_data).apply {
                        layoutManager = LinearLayoutManager(fragment.requireContext())
                        adapter = TableAdapter(data.toMutableList(), 3)
                    }
                }
                return Unit
            }
            12 -> {
                // A null value, including the null written at the end of this branch, does nothing
                // here.
                val it = value as Privacy?
                if(it != null){
                    val activity = owner as AboutActivity
                    // The type and the content URL of the agreement are passed to PrivacyActivity
                    // as the extras "type" and "url".
                    activity.startActivity(Intent(activity, PrivacyActivity::class.java).apply {
                        putExtra("type", it.type)
                        putExtra("url", it.contentUrl)
                    })
                    // Taken once: the agreement stays in the shared LiveData, which would open it
                    // again when About is next opened.
                    activity.viewModel.debugState.value = null
                }
                return Unit
            }
            13 -> {
                // Kind 13 loads a share contact's settings into ShareSettingActivity. Each boolean
                // in ActionResult sets exactly one switch or check box, so adding a permission
                // needs both a field there and a line here.
                val it = value as ActionResult?
                if(it != null){
                    val activity = owner as ShareSettingActivity
                    activity.binding.phoneText.text = AppState.formatPhone(it.phone)
                    activity.binding.nameEdit.setText(it.name)
                    activity.binding.focusSwitch.isChecked  = it.enable
                    activity.binding.cgmCheck.isChecked  = it.realTime
                    activity.binding.modeCheck.isChecked  = it.historyStatistics
                    activity.binding.sensorCheck.isChecked  = it.actionRecord
                    activity.binding.treatmentCheck.isChecked  = it.report
                }
                return Unit
            }
            else -> return Unit
        }
    }
}
