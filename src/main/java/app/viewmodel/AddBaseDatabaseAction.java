/*
 * Coroutine body that sends one AddDatabase object to RemoteDataSource.addBaseDatabase. The
 * completion callback is a SwitchLambda of kind 1 that holds the view model's repository and the
 * same object. invoke builds a fresh copy through create and runs invokeSuspend at once. The body
 * makes one call and never suspends, so Unit comes back as soon as the request is handed off.
 */
package app.viewmodel;

import com.talrivan.cgm.retrofit.AddDatabase;
import com.talrivan.cgm.retrofit.RemoteDataSource;

public final class AddBaseDatabaseAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    
    // 父ViewModel实例
    public final MainViewModel viewModel;
    
    // 要添加的数据库对象
    public final AddDatabase database;
    
    // 构造函数
    public AddBaseDatabaseAction(
        MainViewModel viewModel,
        AddDatabase database,
        kotlin.coroutines.Continuation continuation
    )
    {


        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, continuation);
        this.viewModel = viewModel;
        this.database = database;
    }
    
    @Override
    public kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        AddBaseDatabaseAction action = 
            new AddBaseDatabaseAction(this.viewModel, this.database, continuation);
        return action;
    }
    
    @Override
    public Object invoke(Object value, Object continuation) {
        AddBaseDatabaseAction action = 
            (AddBaseDatabaseAction) this.create((kotlinx.coroutines.CoroutineScope) value, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The result of invokeSuspend is dropped, and Unit is returned in its place, which matches
        // because the body only ever returns Unit.
        action.invokeSuspend(unit);
        return unit;
    }
    
    @Override
    public Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        kotlin.ResultKt.throwOnFailure(value);
        
        // 获取CgmViewModel实例
        AppRepository remoteDataSource = this.viewModel.repository;
        
        // 空值检查
        remoteDataSource.getClass();
        
        // 准备添加的数据库对象
        AddDatabase data = this.database;
        
        // 调用RemoteDataSource的添加方法
        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        // The repository is null-checked just above, so a null repository throws
        // NullPointerException before any request is made.
        instance.addBaseDatabase(data, (kotlin.jvm.functions.Function1) new SwitchLambda(remoteDataSource,data, 1));
        
        // 返回Unit表示操作完成
        return kotlin.Unit.INSTANCE;
    }
}
