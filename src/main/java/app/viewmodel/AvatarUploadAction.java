package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

import java.io.File;

/**
 * Coroutine body that hands avatarFile to RemoteDataSource.uploadAvatar and returns at once.
 */
public final class AvatarUploadAction extends u4.SuspendLambda implements C4.Function2 {
    
    // 外部ClockInViewModel实例
    public final MainViewModel viewModel;
    
    // 上传的文件
    public final File avatarFile;
    
    // 构造函数，接收Continuation参数
    public AvatarUploadAction(
        MainViewModel viewModel, 
        java.io.File avatarFile, 
        s4.Continuation continuation
    ) 
    {


        super(2, continuation);
        this.viewModel = viewModel;
        this.avatarFile = avatarFile;
    }
    
    @Override
    public final s4.Continuation create(Object value, s4.Continuation continuation) {
        // The same File reference is carried into every new instance.
        return new AvatarUploadAction(this.viewModel, this.avatarFile, continuation);
    }
    
    @Override
    public final Object invoke(Object value, Object continuation) {
        AvatarUploadAction invokeSuspend = 
            (AvatarUploadAction) this.create((M4.CoroutineScope) value, (s4.Continuation) continuation);
        
        o4.Unit result = o4.Unit.INSTANCE;
        // The body's return value is discarded, and Unit is always returned.
        invokeSuspend.invokeSuspend(result);
        return result;
    }
    
    @Override
    public final Object invokeSuspend(Object value) {
        t4.CoroutineSingletons suspended = t4.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        a.a_2.I(value);
        
        // 获取CgmViewModel实例
        AppRepository remoteDataSource = this.viewModel.repository;
        
        // 调用uploadAvatar方法
        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        
        File file = avatarFile;
        // avatarFile is passed through as is. Nothing here checks that it exists or is non-null.
        instance.uploadAvatar(file, new ResponseHandler2(remoteDataSource, 0));
        
        return o4.Unit.INSTANCE;
    }
}
