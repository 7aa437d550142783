/*
 * Coroutine body that uploads one DeviceData batch through RemoteDataSource.uploadData, with a
 * ResponseHandler2 of kind 13. When the batch holds more than one entry, it first reports a small
 * JSON summary through the view model's uploadDeviceInfo. The summary is a one-element JsonArray
 * whose object carries the user's phone, the current device's userId, the batch's device id and
 * its entry count.
 */
package app.viewmodel;

import app.bean.DeviceEntity;
import app.model.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrivan.cgm.retrofit.DeviceData;
import com.talrivan.cgm.retrofit.RemoteDataSource;

public final class UploadDataAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    
    // 要上传的设备数据
    public final DeviceData deviceData;
    
    // 外部ClockInViewModel实例，用于获取CgmViewModel和其他ViewModel数据
    public final MainViewModel viewModel;
    
    // 构造函数
    public UploadDataAction(
        DeviceData deviceData,
        MainViewModel viewModel,
        kotlin.coroutines.Continuation continuation
    ) 
    {


        super(2, continuation);
        this.deviceData = deviceData;
        this.viewModel = viewModel;
    }
    
    @Override
    public Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        kotlin.ResultKt.throwOnFailure(value);
        
        JsonObject object = new JsonObject();

        UserInfo value1 = (UserInfo)this.viewModel.userInfo.getValue();
        // Gson stores a null String as JsonNull, so a missing user or device yields null
        // properties instead of an exception.
        object.addProperty("telephone", value1 != null ? value1.phone : null);
        DeviceEntity value2 = (DeviceEntity)this.viewModel.currentDevice.getValue();
        object.addProperty("userId", value2 != null ? value2.userId : null);
        object.addProperty("deviceId", this.deviceData.getId());
        // The count is sent as text, e.g. a list of 5 readings gives "size:5".
        object.addProperty("uploadData", "size:" + this.deviceData.getDataList().size());
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(object);
        // Batches of 0 or 1 entries skip the summary but are still uploaded below; batches of 2 or
        // more send both.
        if (this.deviceData.getDataList().size() > 1) {
          this.viewModel.uploadDeviceInfo(jsonArray);
        }
        
        // 获取CgmViewModel实例
        AppRepository remoteDataSource = this.viewModel.repository;
        
        // A null repository throws here, after the summary may already have been sent.
        remoteDataSource.getClass();
        
        // 调用uploadData方法
        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        
        instance.uploadData(deviceData, new ResponseHandler2(remoteDataSource, 13));
        
        return kotlin.Unit.INSTANCE;
    }
    
    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new UploadDataAction(this.deviceData, this.viewModel, continuation);
    }
    
    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((UploadDataAction) this.create((kotlinx.coroutines.CoroutineScope) value, (kotlin.coroutines.Continuation) continuation))
            .invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
