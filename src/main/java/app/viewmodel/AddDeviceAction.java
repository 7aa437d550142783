package app.viewmodel;

import app.bean.DeviceEntity;
import app.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrivan.blepro.utils.TalrivanBleLog;
import com.talrivan.cgm.retrofit.RemoteDataSource;

/**
 * Coroutine body that always logs the full device, then sends it to RemoteDataSource.addDevice.
 */
public final class AddDeviceAction {


    public final MainViewModel viewModel;
    

    public final DeviceEntity device;
    

    public AddDeviceAction(
        MainViewModel viewModel,
        DeviceEntity device)
    {
        this.viewModel = viewModel;
        this.device = device;
    }
/* Left out: the compiled coroutine frame on R8-renamed runtime names (README); run() is its body.
public final class AddDeviceAction extends u4.SuspendLambda implements C4.Function2 {
    public final ClockInViewModel viewModel;
    public AddDeviceAction(
        ClockInViewModel viewModel,
        DeviceEntity device,
        s4.Continuation continuation
    )
    {


        super(2, continuation);
        this.viewModel = viewModel;
        this.device = device;
    }
    
    @Override
    public Object invokeSuspend(Object value) {
        t4.CoroutineSingletons suspended = t4.CoroutineSingletons.COROUTINE_SUSPENDED;
        

        a.a_2.I(value);
*/
    public final void run() {
        

        
        JsonObject object = new JsonObject();

        UserInfo value1 = (UserInfo)this.viewModel.userInfo.getValue();
        object.addProperty("telephone", value1 != null ? value1.phone : null);
        // userId comes from the device being added, not from currentDevice as in UploadDataAction.
        object.addProperty("userId", this.device.userId);
        // The whole entity is serialized with Gson, so every field of DeviceEntity ends up in the
        // log.
        object.addProperty("addDevice", new Gson().toJson(device));
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(object);
        // Pushed before the repository null check, so the log goes out even if the request below
        // never starts.
        this.viewModel.uploadDeviceInfo(jsonArray);
        
        AppRepository remoteDataSource = this.viewModel.repository;
        
        remoteDataSource.getClass();
        
        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        TalrivanBleLog.e("RemoteDataSource addDevice");
        // SwitchLambda takes the device first and the repository second with kind 2, the reverse
        // of AddBaseDatabaseAction.
        instance.addDevice(device, new AddDeviceResultHandler(device, remoteDataSource));
/* Left out: the compiled coroutine frame (README)
        return o4.Unit.INSTANCE;
    }
    
    @Override
    public final s4.Continuation create(Object value, s4.Continuation continuation) {
        return new AddDeviceAction(this.viewModel, this.device, continuation);
    }
    
    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((AddDeviceAction) this.create((M4.CoroutineScope) value, (s4.Continuation) continuation))
            .invokeSuspend(o4.Unit.INSTANCE);
*/
    }
}
