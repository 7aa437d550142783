/*
 * Coroutine body that converts the stored timestamp with UtilsKt.getZeroTimestampByCalendar and
 * asks the repository to fetch clock-in data for the result. AddClockInAction applies the same
 * conversion to a record's action time before its handler calls fetchClockIn. Both paths therefore
 * give fetchClockIn a value produced by that helper.
 */
package app.viewmodel;

import com.talrivan.blepro.utils.UtilsKt;

// 协程执行类
public final class SetZeroTimestampAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    
    // 引用外部ClockInViewModel实例
    public final MainViewModel viewModel;
    
    // 存储构造函数参数
    public final long timestamp;
    
    // 构造函数，接收Continuation参数
    public SetZeroTimestampAction(
        MainViewModel viewModel,
        long timestamp,
        kotlin.coroutines.Continuation continuation
    ) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.timestamp = timestamp;
    }

    // 创建协程，创建SetZeroTimestampAction实例
    @Override
    public final kotlin.coroutines.Continuation create(Object invokeSuspend, kotlin.coroutines.Continuation continuation) {
        return new SetZeroTimestampAction(
            this.viewModel,
            this.timestamp,
            continuation
        );
    }
    
    @Override
    public final Object invoke(Object invokeSuspend, Object continuation) {
        // create passes on the view model and the raw timestamp, so the conversion is redone on
        // every run.
        return ((SetZeroTimestampAction) create((kotlinx.coroutines.CoroutineScope) invokeSuspend, (kotlin.coroutines.Continuation) continuation))
            .invokeSuspend(kotlin.Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        kotlin.ResultKt.throwOnFailure(result);
        
        // 计算零点时间戳并调用fetchClockIn方法
        long zeroTimestamp = UtilsKt.getZeroTimestampByCalendar(this.timestamp);
        
        // The converted value, not the stored one, is what fetchClockIn receives.
        this.viewModel.repository.fetchClockIn(zeroTimestamp);
        
        return kotlin.Unit.INSTANCE;
    }
}
