/*
 * Turns a remote response into repository state, choosing the handling by an integer action code
 * fixed at construction. Most codes cast the input to one expected type and set a matching field
 * on the AppRepository through setValue. Some codes also persist data on an IO coroutine. Codes 4
 * and 15 start a second remote request whose reply comes back through a new handler with code 6 or
 * 8.
 */
package app.viewmodel

import app.model.ActionTypeInfo
import app.model.UserInfo
import com.talrivan.cgm.retrofit.AnalysisResponse
import com.talrivan.cgm.retrofit.EventResponse
import com.talrivan.cgm.retrofit.Privacy
import com.talrivan.cgm.retrofit.PrivacyUpdate
import com.talrivan.cgm.retrofit.RemoteDataSource
import com.talrivan.cgm.retrofit.UploadResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Passed as a one-argument callback, and the action code decides how that argument is read.
 */
class ResponseHandler2 : (Any?) -> Unit {
    private val modelStoreProvider : app.viewmodel.AppRepository
    private val action : Int

    constructor(modelStoreProvider: app.viewmodel.AppRepository, action: Int) : super() {
        this.modelStoreProvider = modelStoreProvider
        this.action = action
    }

    override fun invoke(input: Any?): Unit {
        // A cast that does not fit the chosen code throws ClassCastException; any code outside 0
        // to 17 falls to the else branch, which reads the input as an EventResponse.
        when (action) {
            0 -> {
                // launch returns at once, so the suspend work on the input string runs after
                // invoke has returned.
                CoroutineScope(Dispatchers.IO).launch { postLatestRecordSuspend(modelStoreProvider, input as String) }
            }
            1 -> {
                this.onUserInfo(modelStoreProvider, input)
            }
            2 -> {
                // Keeps only the updates whose consentRequired is true; a list of three with one
                // needing consent stores a single entry.
                modelStoreProvider.privacyUpdates.setValue((input as List<*>).filter { (it as PrivacyUpdate).consentRequired })
            }
            3 -> {
                modelStoreProvider.dataItems.setValue(input as List<*>)
            }
            4 -> {
                // Reload the settings once the request has completed
                input as Boolean
                // The new handler's code 6 sends the fetched setting to onUserSettingReloaded.
                RemoteDataSource.getUserSetting(ResponseHandler2(modelStoreProvider, 6))
            }
            5 -> {
                modelStoreProvider.privacy.setValue(input as Privacy)
            }
            6 -> {
                this.onUserSettingReloaded(modelStoreProvider, input)
            }
            7 -> {
                modelStoreProvider.fetchedList.setValue(input as List<*>)
                // After the new list is set, the item is reset to null and the extra list to
                // empty, in that order.
                modelStoreProvider.fetchedItem.setValue(null)
                modelStoreProvider.fetchedExtra.setValue(emptyList<Any?>())
            }
            8 -> {
                this.onUserInfoReloaded(modelStoreProvider, input)
            }
            9 -> {
                modelStoreProvider.versions.setValue(input as List<*>)
            }
            10 -> {
                modelStoreProvider.longValues.setValue(input as LongArray)
            }
            11 -> {
                modelStoreProvider.dataText.setValue(input as String)
            }
            12 -> {
                modelStoreProvider.dataList.setValue(input as List<*>)
            }
            13 -> {
                val response = input as UploadResponse
                val value = modelStoreProvider.currentDevice.getValue()
                // With no current device the upload's index is dropped; otherwise latestIndex is
                // changed in place before the device is saved on an IO coroutine.
                if (value != null) {
                    value.latestIndex = response.index
                    CoroutineScope(Dispatchers.IO).launch { saveRecordSuspend(modelStoreProvider, value) }
                }
            }
            14 -> {
                // Each string is set in turn, so the field ends up holding the last one; an empty
                // list leaves it unchanged.
                for (i in input as List<String>) {
                    modelStoreProvider.image.setValue(i)
                }
            }
            15 -> {
                // Reload the user info once the request has completed
                input as Boolean
                RemoteDataSource.getUserInfo(ResponseHandler2(modelStoreProvider, 8))
            }
            16 -> {
                modelStoreProvider.analysis.setValue(input as AnalysisResponse)
            }
            17 -> {
                this.onUserSetting(modelStoreProvider, input)
            }
            else -> {
                modelStoreProvider.events.setValue(input as EventResponse)
            }
        }
        return
    }

    private fun onUserInfo(viewModel: app.viewmodel.AppRepository, finalInput: Any?): Unit {
        val userInfo = finalInput as UserInfo
        viewModel.userInfo.setValue(userInfo)
        // The field is set on the calling thread before the record is stored off it;
        // onUserInfoReloaded differs only in the suspend call it uses.
        CoroutineScope(Dispatchers.IO).launch { insertRecordSuspend(viewModel, userInfo) }
        return
    }

    private fun onUserInfoReloaded(viewModel: app.viewmodel.AppRepository, finalInput: Any?): Unit {
        val userInfo = finalInput as UserInfo
        viewModel.userInfo.setValue(userInfo)
        CoroutineScope(Dispatchers.IO).launch { insertRecordAwaitSuspend(viewModel, userInfo) }
        return
    }

    private fun onUserSettingReloaded(viewModel: app.viewmodel.AppRepository, finalInput: Any?): Unit {
        val setting = finalInput as ActionTypeInfo
        // The server's setting carries its own id; the user_setting row is the signed-in user's,
        // which getUserSetting(userId) reads back.
        viewModel.userInfo.value?.let { setting.userId = it.userId }
        viewModel.userSetting.setValue(setting)
        // Stored with performInsertSuspend, while onUserSetting uses performRecordInsertSuspend.
        CoroutineScope(Dispatchers.IO).launch { performInsertSuspend(viewModel, setting) }
        return
    }

    private fun onUserSetting(viewModel: app.viewmodel.AppRepository, finalInput: Any?): Unit {
        val setting = finalInput as ActionTypeInfo
        // The server's setting carries its own id; the user_setting row is the signed-in user's,
        // which getUserSetting(userId) reads back.
        viewModel.userInfo.value?.let { setting.userId = it.userId }
        viewModel.userSetting.setValue(setting)
        CoroutineScope(Dispatchers.IO).launch { performRecordInsertSuspend(viewModel, setting) }
        return
    }
}
