/*
 * Coroutine body that hands one avatar file to RemoteDataSource.uploadAvatar, with a
 * ResponseHandler2 of kind 0 over the view model's repository. invoke creates a fresh instance for
 * the given continuation and runs the body once. The body never suspends and always returns Unit.
 */
package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

import java.io.File;

public final class AvatarUploadAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    
    // 外部ClockInViewModel实例
    public final MainViewModel viewModel;
    
    // 上传的文件
    public final File avatarFile;
    
    // 构造函数，接收Continuation参数
    public AvatarUploadAction(
        MainViewModel viewModel, 
        java.io.File avatarFile, 
        kotlin.coroutines.Continuation continuation
    ) 
    {


        super(2, continuation);
        this.viewModel = viewModel;
        this.avatarFile = avatarFile;
    }
    
    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new AvatarUploadAction(this.viewModel, this.avatarFile, continuation);
    }
    
    @Override
    public final Object invoke(Object value, Object continuation) {
        AvatarUploadAction invokeSuspend = 
            (AvatarUploadAction) this.create((kotlinx.coroutines.CoroutineScope) value, (kotlin.coroutines.Continuation) continuation);
        
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        // The body's return value is discarded and Unit is returned directly; this matches because
        // invokeSuspend only returns Unit.
        invokeSuspend.invokeSuspend(result);
        return result;
    }
    
    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        kotlin.ResultKt.throwOnFailure(value);
        
        // 获取CgmViewModel实例
        AppRepository remoteDataSource = this.viewModel.repository;
        
        // 调用uploadAvatar方法
        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        
        File file = avatarFile;
        // Whatever file reference was given, null included, reaches uploadAvatar unchanged.
        instance.uploadAvatar(file, new ResponseHandler2(remoteDataSource, 0));
        
        return kotlin.Unit.INSTANCE;
    }
}
