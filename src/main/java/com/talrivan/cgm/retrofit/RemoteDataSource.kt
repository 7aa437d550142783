/*
 * Wraps calls on RetrofitClient.apiService in RxJava chains, turns each coded reply into a
 * callback or a LiveEventBus event, and converts server models into the app's local entities. Most
 * data methods pass the body's data on as it is. getClockIn rebuilds each entry with typed action
 * data. getUserInfo, getUserSetting and getDeviceList go through the matching toEntity overload.
 * The only state shared across calls is AppState.loginPromptEnabled: every 401 handler reads it
 * and clears it on the main thread, so a burst of 401 replies yields one login event. No method
 * here sets the flag back to true, and no method needs another to run first.
 */
package com.talrivan.cgm.retrofit

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import app.bean.DeviceEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.model.ActionTypeInfo
import app.state.AppState
import app.model.UserInfo
import java.io.File
import java.util.Date

/**
 * Every method follows one flow. The request runs on the io scheduler and the result is handled on
 * the Android main thread. A body code of 200 reaches the callback. A 401 may raise one login
 * prompt. Any other code, and any thrown error, posts its message to "com.talrivan.response.error".
 * Apart from addBaseDatabase, no callback runs on failure. Methods that hand back data also skip
 * the callback when data is null, except getLastEvent.
 */
object RemoteDataSource{
    /**
     * Sends the whole ClockInData as the JSON body, with the content type passed as an explicit
     * argument. The callback can only ever receive true. On a 401, another code or a thrown error
     * the caller hears nothing through the callback, so failure shows up only on the bus.
     */
    @SuppressLint("CheckResult")
    fun addClockIn(data:ClockInData, callback: (Boolean)->Unit){
       // The Disposable that subscribe returns is dropped, which is why CheckResult is suppressed.
       // No request started here can be cancelled through this object, and its handlers run even
       // after the screen that asked has gone. Every method below is built the same way.
       RetrofitClient.apiService.addClockIn("application/json",data)
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe({
                     // A null body ends the handler silently, with no callback and no bus event.
                     // The caller cannot tell that case from a request still in flight.
                     response->
                         if(response!=null){
                             // The branch is chosen from the code field of the parsed body. 200
                             // and 401 are the only codes given their own branch. Every other
                             // value, including other 2xx codes such as 201, falls to the error
                             // branch.
                             if(response.code == 200){
                                 callback(true)
                             }else if(response.code == 401){
                                 // the login event is sent only while the flag is set, then the flag is cleared
                                 if(AppState.loginPromptEnabled){
                                     // The flag is cleared before the event is posted. A second
                                     // 401 handled later on the main thread then finds it false
                                     // and stays quiet, until code outside this object sets it
                                     // again.
                                     AppState.loginPromptEnabled=false
                                     // Observers of "com.talrivan.login" receive true. This object
                                     // only ever posts true there. The caller's callback is not
                                     // called on a 401.
                                     LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                 }
                             }else{
                                 // Codes such as 403 or 500 end here. The body's message is posted
                                 // as it is, and the callback is not called.
                                 LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                             }
                         }
           },{
                    // Reached for network failures and for bodies that cannot be parsed. RxJava's
                    // lambda observer also routes exceptions thrown inside the success handler
                    // here. error.message can be null for exceptions built without a message, and
                    // that null is what gets posted.
                    error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
           })
    }
    /**
     * Deletes by id alone, and the id is passed through without any check. As with addClockIn,
     * only success is reported through the callback.
     */
    @SuppressLint("CheckResult")
    fun deleteClockIn(id: String, callback: (Boolean)->Unit){
        RetrofitClient.apiService.deleteClockIn(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Fetches the analysis for one clock-in id. On 200 the data is logged and then handed over. If
     * the data field is null, the handler ends with neither a callback nor an error event.
     */
    @SuppressLint("CheckResult")
    fun getAnalysisClockIn(id:String, callback: (AnalysisResponse)->Unit){
        RetrofitClient.apiService.getAnalysisClockIn(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       // let runs its block only when data is non-null. Other
                                       // methods that hand back data use the same guard, so a 200
                                       // reply without data is silent everywhere except
                                       // getLastEvent.
                                       response.data?.let {
                                           // Logged at error level even on this normal path. The
                                           // text is the data's toString wrapped in markers.
                                           TalrivanBleLog.e("==AnalysisResponse="+it+"====")
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })

    }
    /**
     * Asks for the entries in one 24-hour window and rebuilds each one so its actionData, which
     * arrives as JSON text, becomes a typed object. Worked number: timestamp 1,700,000,000,000
     * gives an end of 1,700,086,400,000. The 86,400,000 offset is computed in Int, where it fits,
     * and is then added to the Long.
     */
    @SuppressLint("CheckResult")
    fun getClockIn(timestamp:Long, callback: (List<ClockInData>)->Unit){
        // query one day starting at the given time
        RetrofitClient.apiService.getClockIn(timestamp,timestamp+ 24*60*60*1000)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           TalrivanBleLog.d("==response=="+it+"=====")
                                           // A new list is built rather than handing back the
                                           // server list, so the callback gets ClockInData whose
                                           // actionData is a parsed object, not text.
                                           val list= arrayListOf<ClockInData>()
                                           // Server order is kept. Each item is checked for null
                                           // images, then dispatched on type. Types 1 to 5 each
                                           // have a branch, and because the when has no else
                                           // branch, an item of any other type is left out of the
                                           // result without notice.
                                           it.forEach { item->
                                               if(item.images==null){
                                                   // This mutates the server item, so the images passed
                                                   // into the rebuilt entry are never null and callers
                                                   // can iterate them without a check.
                                                   item.images= ArrayList<String>()
                                               }
                                               // A new Gson instance is made for every item parsed.
                                               // If actionData is malformed, fromJson throws here,
                                               // callback(list) below is never reached for the
                                               // whole batch, and the exception goes to the error
                                               // handler.
                                               when(item.type){
                                                   1->{
                                                       // After the named arguments, images and remark are
                                                       // passed by position, so they must stay in
                                                       // ClockInData's constructor order. Type 1 parses
                                                       // into MealActionData. The branches for types 2, 3,
                                                       // 4 and 5 differ only in the target class.
                                                       list.add(
                                                           ClockInData(
                                                               id = item.id,actionTime = item.actionTime,type = item.type,
                                                               actionData = Gson().fromJson(item.actionData,
                                                                   MealActionData::class.java),item.images,item.remark)
                                                       )
                                                   }
                                                   2->{
                                                       list.add( ClockInData(
                                                           id = item.id,actionTime = item.actionTime,type = item.type,
                                                           actionData = Gson().fromJson(item.actionData,
                                                               ExerciseActionData::class.java),item.images,item.remark))
                                                   }
                                                   3->{
                                                       list.add( ClockInData(
                                                           id = item.id,actionTime = item.actionTime,type = item.type,
                                                           actionData = Gson().fromJson(item.actionData,
                                                               MedicationActionData::class.java),item.images,item.remark))
                                                   }
                                                   4->{
                                                       list.add( ClockInData(
                                                           id = item.id,actionTime = item.actionTime,type = item.type,
                                                           actionData = Gson().fromJson(item.actionData,
                                                               InsulinActionData::class.java),item.images,item.remark))
                                                   }
                                                   5->{
                                                       list.add( ClockInData(
                                                           id = item.id,actionTime = item.actionTime,type = item.type,
                                                           actionData = Gson().fromJson(item.actionData,
                                                               FingerPrickActionData::class.java),item.images,item.remark))
                                                   }
                                               }

                                           }
                                           // Called with an empty list when the server sends an
                                           // empty array or only unknown types. That differs from
                                           // a null data field, which skips the callback entirely.
                                           callback(list)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Sends the edited entry as JSON to the update endpoint. The trailing comma in the argument
     * list is legal Kotlin and adds no argument. The callback only ever gets true.
     */
    @SuppressLint("CheckResult")
    fun updateClockIn(data: ClockInData, callback: (Boolean)->Unit){
        RetrofitClient.apiService.updateClockIn("application/json",data,)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })

    }
    /**
     * Builds a PrivacyRequest from id and type in that order. Neither value is checked before it
     * is sent. Only success reaches the callback.
     */
    @SuppressLint("CheckResult")
    fun agreePrivacy(id:String,type:Int,callback: (Boolean)->Unit){
        RetrofitClient.apiService.agreePrivacy("application/json",PrivacyRequest(id, type))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * type is passed to the service unchanged. On 200 the Privacy object is handed over only when
     * the data field is present.
     */
    @SuppressLint("CheckResult")
    fun getPrivacy(type:Int,callback: (Privacy)->Unit){
       RetrofitClient.apiService.getPrivacy(type)
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe({
                          response->
                              if(response!=null){
                                  if(response.code == 200){
                                      response.data?.let {
                                          callback(it)
                                      }
                                  }else if(response.code == 401){
                                      if(AppState.loginPromptEnabled){
                                          AppState.loginPromptEnabled=false
                                          LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                      }
                                  }else{
                                      LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                  }
                              }
                      },{
                          error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                      })
    }
    /**
     * Takes no arguments and sends nothing of its own. It reads a list of PrivacyUpdate from the
     * server and passes it on when present, so an empty list still reaches the callback.
     */
    @SuppressLint("CheckResult")
    fun updatePrivacy(callback: (List<PrivacyUpdate>)->Unit){
        RetrofitClient.apiService.updatePrivacy()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Forwards a JsonArray the caller has prepared, without looking inside it. Building and
     * validating the entries happens before this call.
     */
    @SuppressLint("CheckResult")
    fun pushCls(jsonArray: JsonArray, callback: (Boolean)->Unit){
        RetrofitClient.apiService.pushCls("application/json",jsonArray)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Fetches a ClsResponse and passes it on unchanged. A 200 reply with null data skips the
     * callback, like the other data methods.
     */
    @SuppressLint("CheckResult")
    fun getTencentCls(callback: (ClsResponse)->Unit){
        RetrofitClient.apiService.getTencentCls()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Removes one entry by id. The callback receives true only, so any failure is visible just
     * through the error bus or the login event.
     */
    @SuppressLint("CheckResult")
    fun deleteDatabase(id:String, callback: (Boolean)->Unit){
        RetrofitClient.apiService.deleteDatabase(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Unlike the other methods, failure reaches the callback here. callback(false) runs for codes
     * other than 200 and 401 and for thrown errors. A 401 still calls nothing, so in that case
     * neither true nor false arrives.
     */
    @SuppressLint("CheckResult")
    fun addBaseDatabase(data: AddDatabase, callback: (Boolean)->Unit){
        RetrofitClient.apiService.addDatabase("application/json",data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       // The callback runs before the error event is posted, so
                                       // the caller's own reaction comes first on the main thread.
                                       callback(false)
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           // A thrown error also reports false first and then posts the message,
                           // the same order as the error branch above.
                           error->
                               callback(false)
                               LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * type and name go to the server unchanged. No trimming or length check happens here, and an
     * empty result arrives as an empty list.
     */
    @SuppressLint("CheckResult")
    fun searchDatabase(type:Int,name:String,callback: (List<BaseDatabase>)->Unit){
        RetrofitClient.apiService.searchDatabase(type,name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })

    }
    /**
     * Fetches the whole list for one type. It hands back the same element type as searchDatabase,
     * so one handler can serve both.
     */
    @SuppressLint("CheckResult")
    fun getBaseDatabase(type:Int,callback: (List<BaseDatabase>)->Unit){
        RetrofitClient.apiService.getDatabase(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Uploads one file per request as a single multipart part. The callback gets the list of
     * strings the server returns, if present.
     */
    @SuppressLint("CheckResult")
    fun uploadImage(file: File, callback: (List<String>)->Unit){
        // asRequestBody streams the file when the request is written on the io thread, not here. A
        // missing or unreadable file therefore fails during the request and lands in the error
        // handler, rather than throwing in this method.
        val rqFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The form field name is fixed as files, and the filename sent is the file's own name,
        // path excluded.
        val part = MultipartBody.Part.createFormData("files", file.name, rqFile)
        RetrofitClient.apiService.uploadImage(part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * The whole list goes out as one JSON array in a single request, and an empty list is still
     * sent. Success is reported only as true.
     */
    @SuppressLint("CheckResult")
    fun uploadEvent(event: List<EventRequest>, callback: (Boolean)->Unit){
        RetrofitClient.apiService.uploadEvent("application/json",event)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * deviceId and value are forwarded unchanged. A present result is logged at error level, then
     * passed on.
     */
    @SuppressLint("CheckResult")
    fun getEvent(deviceId:String,value:Long,callback: (List<EventResponse>)->Unit){
        RetrofitClient.apiService.getEventList(deviceId,value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           TalrivanBleLog.e("==EventResponse="+it+"====")
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Unlike the other data methods, a 200 reply with null data still calls back, with a
     * placeholder, so the callback runs exactly once for every 200 reply.
     */
    @SuppressLint("CheckResult")
    fun getLastEvent(deviceId: String,callback: (EventResponse)->Unit){
        RetrofitClient.apiService.getEventLast(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       val data = response.data
                                       // The placeholder below is built by position, with -1 in
                                       // its numeric fields. A caller that needs to tell it apart
                                       // from a real event has to compare against those -1 values.
                                       if(data!=null){
                                           TalrivanBleLog.e("==EventResponse="+data+"====")
                                           callback(data)
                                       }else{
                                           // placeholder event when the server has none
                                           callback(EventResponse("",-1,-1,-1f,-1f,"",-1))
                                           // The null case is logged after the callback has
                                           // already run.
                                           TalrivanBleLog.e("==EventResponse=null====")
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Posts one DeviceData as JSON and passes on the UploadResponse the server returns. A 200
     * reply with null data skips the callback.
     */
    @SuppressLint("CheckResult")
    fun uploadData(data: DeviceData,callback: (UploadResponse)->Unit){
        RetrofitClient.apiService.uploadData("application/json",data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * page and pageSize are forwarded without bounds checks. The caller keeps track of which page
     * to ask for next.
     */
    @SuppressLint("CheckResult")
    fun getDataList(id: String,page:Int,pageSize:Int,callback: (List<Data>)->Unit){
       RetrofitClient.apiService.getDataList(id, page, pageSize)
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe({
                          response->
                              if(response!=null){
                                  if(response.code == 200){
                                      response.data?.let {
                                          callback(it)
                                      }
                                  }else if(response.code == 401){
                                      if(AppState.loginPromptEnabled){
                                          AppState.loginPromptEnabled=false
                                          LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                      }
                                  }else{
                                      LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                  }
                              }
                      },{
                          error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                      })
    }
    /**
     * name is unwrapped with !!, so a DeviceEntity with a null name throws NullPointerException on
     * the calling thread before any request is built. The other seven fields are passed as they
     * are.
     */
    @SuppressLint("CheckResult")
    fun addDevice(device: DeviceEntity, callback: (AddDevice)->Unit){
        // DeviceRequest takes its arguments by position, so their order must match its
        // constructor. Swapping the sensor and CGM pairs would send each value under the other
        // field.
        RetrofitClient.apiService.addDevice("application/json",DeviceRequest(device.name!!,
            device.address,device.snSensor,device.verSensor,device.snCgm,device.verCgm,device.sensitivity,device.intercept))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Returns the server's Device model as it is, without toEntity, unlike getDeviceList.
     */
    @SuppressLint("CheckResult")
    fun getDevice(id: String,callback: (Device)->Unit){
        RetrofitClient.apiService.getDevice(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * userid is not sent with the request, which takes no arguments. It is only used to key and
     * tag each converted entity.
     */
    @SuppressLint("CheckResult")
    fun getDeviceList(userid:String,callback: (List<DeviceEntity>)->Unit){
        RetrofitClient.apiService.getDeviceList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           val list= arrayListOf<DeviceEntity>()
                                           // An index loop keeps server order. Each Device becomes
                                           // a DeviceEntity stamped with the same userid, so three
                                           // devices yield three entities keyed "userid mac".
                                           for(i in it.indices){
                                               list.add(toEntity(it[i],userid))
                                           }
                                           callback(list)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })

    }
    /**
     * The caller's JsonObject is the entire body, and no field in it is checked here. Only true is
     * ever reported.
     */
    @SuppressLint("CheckResult")
    fun setDeviceStatus(jsonObject: JsonObject, callback: (Boolean)->Unit){
        RetrofitClient.apiService.setDeviceStatus("application/json",jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Converts the reply through toEntity(User) before calling back, so null text fields reach the
     * caller as empty strings and the time stamps mark when the reply was converted.
     */
    @SuppressLint("CheckResult")
    fun getUserInfo(callback: (UserInfo)->Unit){
        RetrofitClient.apiService.getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(toEntity(it))
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Sends the caller's JsonObject as the whole body. No local copy of the user is changed here.
     * The callback only learns of success.
     */
    @SuppressLint("CheckResult")
    fun insertOrUpdateUserInfo(jsonObject: JsonObject, callback: (Boolean)->Unit){
        RetrofitClient.apiService.setUserInfo("application/json",jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Same multipart build as uploadImage, but the field is named avatar and the result is one
     * String instead of a list.
     */
    @SuppressLint("CheckResult")
    fun uploadAvatar(file: File, callback: (String)->Unit){
        val rqFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("avatar", file.name, rqFile)
        RetrofitClient.apiService.uploadAvatar(part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Converts through toEntity(Setting), which fills in missing alarm sounds and stamps the
     * current time before the callback sees the result.
     */
    @SuppressLint("CheckResult")
    fun getUserSetting(callback: (ActionTypeInfo)->Unit){
        RetrofitClient.apiService.getUserSetting()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(toEntity(it))
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * The caller's JsonObject is posted as it is. This method keeps no copy of the saved values
     * and reports only true.
     */
    @SuppressLint("CheckResult")
    fun insertOrUpdateUserSetting(jsonObject: JsonObject, callback: (Boolean)->Unit){
        RetrofitClient.apiService.setUserSetting("application/json",jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       callback(true)
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * deviceid is forwarded unchanged, and the report arrives as a single String when present.
     */
    @SuppressLint("CheckResult")
    fun getReport(deviceid:String,callback: (String)->Unit){
        RetrofitClient.apiService.getReport(deviceid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
    /**
     * Worked number: with startTime and endTime both T, the range sent is T to T+86,399,000, one
     * second short of a full day. For a seven-day span, endTime is the start of the last day. The
     * offset is summed in Int, where it fits.
     */
    @SuppressLint("CheckResult")
    fun getStatisticsClockIn(startTime:Long,endTime:Long,callback: (LongArray)->Unit){
        // end of range is 23:59:59 after the given end time
        RetrofitClient.apiService.getStatisticsClockIn(startTime,endTime+23*60*60*1000+59*60*1000+59* 1000)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           response->
                               if(response!=null){
                                   if(response.code == 200){
                                       response.data?.let {
                                           callback(it)
                                       }
                                   }else if(response.code == 401){
                                       if(AppState.loginPromptEnabled){
                                           AppState.loginPromptEnabled=false
                                           LiveEventBus.get<Any>("com.talrivan.login").post(true)
                                       }
                                   }else{
                                       LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
                                   }
                               }
                       },{
                           error-> LiveEventBus.get<Any>("com.talrivan.response.error").post(error.message)
                       })
    }
     /**
      * Maps a server Setting to ActionTypeInfo. lastTimestamp and lastTime come from the device
      * clock at the moment of conversion, not from the server, so they record when the setting was
      * read.
      */
     fun toEntity(setting: Setting): ActionTypeInfo {
        // A single clock reading feeds both lastTimestamp and the formatted lastTime, so the
        // number and the text always name the same instant.
        val timestamp = System.currentTimeMillis()
        // Each of the four sound names falls back to buzzer_alarm when it is null or empty. Any
        // other text, including names made only of spaces, is used as it is.
        val lowSound = if (setting?.lowSound == null || setting?.lowSound == "") "buzzer_alarm" else setting?.lowSound!!
        val highSound =
            if (setting?.highSound == null || setting?.highSound == "") "buzzer_alarm" else setting?.highSound!!
        val lowestSound =
            if (setting?.lowestSound == null || setting?.lowestSound == "") "buzzer_alarm" else setting?.lowestSound!!
        val disconnectSound =
            if (setting?.disconnectSound == null || setting?.disconnectSound == "") "buzzer_alarm" else setting?.disconnectSound!!
        // Named arguments make the order of fields here irrelevant. userId is taken from the
        // setting's id, or left empty when that is null. Thresholds, switches, reminders and
        // intervals are copied without range checks.
        val data = ActionTypeInfo(
            userId = setting?.id ?: "",
            lastTimestamp = timestamp,
            lastTime = StringUtil.stringFromDate(Date(timestamp), "yyyy-MM-dd HH:mm:ss"),
            unit = setting!!.unit,

            lowSwitch = setting.lowSwitch,
            low = setting.low,
            lowTarget = setting.lowTarget,
            lowRemind = setting.lowRemind,
            lowSound = lowSound,
            lowInterval = setting.lowInterval,

            highSwitch = setting.highSwitch,
            high = setting.high,
            highTarget = setting!!.highTarget,
            highRemind = setting.highRemind,
            highSound = highSound,
            highInterval = setting!!.highInterval,

            lowestSwitch = setting.lowestSwitch,
            lowest = setting.lowest,
            lowestRemind = setting.lowestRemind,
            lowestSound = lowestSound,
            lowestInterval = setting.lowestInterval,

            disconnectSwitch = setting.disconnectSwitch,
            disconnect = setting.disconnect,
            disconnectRemind = setting!!.disconnectRemind,
            disconnectSound = disconnectSound,
            disconnectInterval = setting.disconnectInterval
        )
       return data
    }
    /**
     * Maps User to UserInfo. Each nullable text field becomes empty when null, and the fields are
     * renamed: telephone to phone, nickName to name, birthday to date, idCardNo to card. gender,
     * height, weight and drType are copied as they are.
     */
    fun toEntity(user: User): UserInfo {
        // As in toEntity(Setting), the current clock reading is both the stored timestamp and the
        // formatted lastTime.
        val timestamp = System.currentTimeMillis()
        val udata = UserInfo(
            lastTimestamp = timestamp,
            userId = user.id ?: "",
            phone = user.telephone ?: "",
            lastTime = StringUtil.stringFromDate(Date(timestamp), "yyyy-MM-dd HH:mm:ss"),
            avatar = user.avatar ?: "",
            name = user.nickName ?: "",
            realName = user.realName ?: "",
            gender = user.gender,
            date = user.birthday ?: "",
            height = user.height,
            weight = user.weight,
            card = user.idCardNo ?: "",
            drType = user.drType,
            courseOfDisease = user.courseOfDisease ?: "",
            complications = user.complications ?: "",
            treatmentMethod = user.treatmentMethod ?: ""
        )
        return udata
    }
    /**
     * Builds the local DeviceEntity for one server Device and one user. Missing text fields become
     * empty strings, and numeric fields are copied.
     */
    fun toEntity(device: Device, userid: String): DeviceEntity {
        val timestamp = System.currentTimeMillis()
        val activeTime = device.activeTime
        // A time of 0 counts as unset and gives an empty date text. Any other value is formatted
        // with the yyyy-MM-dd HH:mm:ss pattern. For example, an activeTime of 0 with a non-zero
        // lastTime yields a blank activeDate and a filled lastDate.
        val activeDate = if (device.activeTime != 0L) StringUtil.stringFromDate(Date(activeTime), "yyyy-MM-dd HH:mm:ss") else ""
        val lastTime = device.lastTime
        val lastDate = if (device.lastTime != 0L) StringUtil.stringFromDate(Date(lastTime), "yyyy-MM-dd HH:mm:ss") else ""
        // All arguments are positional, so they must match DeviceEntity's constructor order
        // exactly. The last timestamp pair is the conversion time from the clock reading above,
        // given as millis and as text.
        return DeviceEntity(
            // key made of the user id and the MAC address
            "$userid ${device.macAddress}",
            device.macAddress ?: "",
            device.name ?: "",
            device.id ?: "",
            userid,
            device.sensorSn ?: "",
            device.sensorVer ?: "",
            device.transmitterSn ?: "",
            device.transmitterVer ?: "",
            device.sensitivity,
            device.intercept,
            false,
            device.status,
            activeTime,
            activeDate,
            lastTime,
            lastDate,
            timestamp,
            StringUtil.stringFromDate(Date(timestamp), "yyyy-MM-dd HH:mm:ss"),
            device.latestIndex
        )
    }

    /**
     * Hands a device-list answer to [callback] when the server accepted it (code 200); a refused
     * token (401) raises the login prompt once, any other code reports its message. [key] is the
     * user the list was asked for.
     */
    @Suppress("UNCHECKED_CAST")
    fun getDeviceListResponse(key: String, callback: (com.talrivan.cgm.retrofit.response.BaseResponse<List<DeviceEntity>>) -> Unit, response: com.talrivan.cgm.retrofit.response.BaseResponse<*>) {
        // Every reply is logged with its key and code at error level before the branch, including
        // successful ones.
        TalrivanBleLog.e("getDeviceList $key : ${response.code}")
        if (response.code == 200) {
            // On 200 the whole response, code and message included, goes to the callback, not just
            // its data. A null data field is passed along inside it unchecked.
            callback(response as com.talrivan.cgm.retrofit.response.BaseResponse<List<DeviceEntity>>)
        } else if (response.code == 401) {
            // The same one-time login gate as the per-method handlers, sharing
            // AppState.loginPromptEnabled with them, so a 401 here also silences their later 401s.
            if (AppState.loginPromptEnabled) {
                AppState.loginPromptEnabled = false
                LiveEventBus.get<Any>("com.talrivan.login").post(true)
            }
        } else {
            LiveEventBus.get<Any>("com.talrivan.response.error").post(response.message)
        }
    }
}
