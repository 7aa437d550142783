/*
 * Coroutine body that submits one clock-in record to RemoteDataSource.addClockIn, with a
 * BooleanResultHandler of kind 1 as its callback. Before the call it turns the record's action
 * time into a timestamp with UtilsKt.getZeroTimestampByCalendar. The handler later fetches
 * clock-ins for that computed value rather than the raw action time. The record, user key and
 * repository reach the handler unchanged, and create puts them into each new instance.
 */
package app.viewmodel;

import com.talrivan.blepro.utils.UtilsKt;
import com.talrivan.cgm.retrofit.ClockInData;
import com.talrivan.cgm.retrofit.RemoteDataSource;

// 协程执行类
public final class AddClockInAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    
    // 引用外部ClockInViewModel实例
    public final MainViewModel viewModel;
    
    // 存储构造函数参数
    public final String userKey;
    /**
     * A null record makes getActionTime throw NullPointerException inside invokeSuspend, before
     * any request is sent.
     */
    public final ClockInData clockInData;
    
    // 构造函数，接收Continuation参数
    public AddClockInAction(
        MainViewModel viewModel,
        String userKey,
        ClockInData clockInData,
        kotlin.coroutines.Continuation continuation
    ) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.userKey = userKey;
        this.clockInData = clockInData;
    }

    // 创建协程，创建AddClockInAction实例
    @Override
    public final kotlin.coroutines.Continuation create(Object invokeSuspend, kotlin.coroutines.Continuation continuation) {
        return new AddClockInAction(
            this.viewModel,
            this.userKey,
            this.clockInData,
            continuation
        );
    }
    
    @Override
    public final Object invoke(Object invokeSuspend, Object continuation) {
        // Each call gets a new instance bound to the given continuation; the scope argument is
        // only cast, never stored.
        return ((AddClockInAction) create((kotlinx.coroutines.CoroutineScope) invokeSuspend, (kotlin.coroutines.Continuation) continuation))
            .invokeSuspend(kotlin.Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        kotlin.ResultKt.throwOnFailure(result);
        
        // 获取CgmViewModel实例
        AppRepository remoteDataSource = this.viewModel.repository;
        
        // 获取计算出的timestamp
        long timestamp = UtilsKt.getZeroTimestampByCalendar(this.clockInData.getActionTime());
        
        // 调用addClockIn方法
        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        
        // Kind 1 takes BooleanResultHandler's default branch: it launches ClockInCoroutine with
        // the key and record, sets isSyncing and fetches clock-ins for the computed timestamp.
        instance.addClockIn(clockInData, new BooleanResultHandler(remoteDataSource, timestamp, userKey, clockInData, 1));
        
        return kotlin.Unit.INSTANCE;
    }
}
