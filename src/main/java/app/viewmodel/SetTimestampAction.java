/*
 * Coroutine body that asks the repository to fetch clock-in data for a timestamp exactly as given.
 * Unlike SetZeroTimestampAction, it does not pass the value through getZeroTimestampByCalendar
 * first. It makes one synchronous call and returns Unit.
 */
package app.viewmodel;

// 协程执行类
public final class SetTimestampAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    
    // 引用外部ClockInViewModel实例
    public final MainViewModel viewModel;
    
    // 存储构造函数参数
    public final long timestamp;
    
    // 构造函数，接收Continuation参数
    public SetTimestampAction(
        MainViewModel viewModel,
        long timestamp,
        kotlin.coroutines.Continuation continuation
    ) {

        super(2, continuation);
        this.viewModel = viewModel;
        // A primitive long, so it is fixed for this instance, and create carries it into every new
        // one.
        this.timestamp = timestamp;
    }

    // 创建协程，创建SetTimestampAction实例
    @Override
    public final kotlin.coroutines.Continuation create(Object invokeSuspend, kotlin.coroutines.Continuation continuation) {
        return new SetTimestampAction(
            this.viewModel,
            this.timestamp,
            continuation
        );
    }
    
    @Override
    public final Object invoke(Object invokeSuspend, Object continuation) {
        return ((SetTimestampAction) create((kotlinx.coroutines.CoroutineScope) invokeSuspend, (kotlin.coroutines.Continuation) continuation))
            .invokeSuspend(kotlin.Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        kotlin.ResultKt.throwOnFailure(result);
        
        // 直接使用传入的时间戳调用fetchClockIn方法
        long tempTimestamp = this.timestamp;
        
        // A null view model or repository makes this chain throw NullPointerException; nothing
        // checks for null before this point.
        this.viewModel.repository.fetchClockIn(tempTimestamp);
        
        return kotlin.Unit.INSTANCE;
    }
}
