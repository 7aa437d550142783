package app.viewmodel;

import com.talrivan.blepro.utils.UtilsKt;

// 协程执行类
public final class SetZeroTimestampAction extends u4.SuspendLambda implements C4.Function2 {
    
    // 引用外部ClockInViewModel实例
    public final MainViewModel viewModel;
    
    // 存储构造函数参数
    public final long timestamp;
    
    // 构造函数，接收Continuation参数
    public SetZeroTimestampAction(
        MainViewModel viewModel,
        long timestamp,
        s4.Continuation continuation
    ) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.timestamp = timestamp;
    }

    // 创建协程，创建SetZeroTimestampAction实例
    @Override
    public final s4.Continuation create(Object invokeSuspend, s4.Continuation continuation) {
        return new SetZeroTimestampAction(
            this.viewModel,
            this.timestamp,
            continuation
        );
    }
    
    @Override
    public final Object invoke(Object invokeSuspend, Object continuation) {
        return ((SetZeroTimestampAction) create((M4.CoroutineScope) invokeSuspend, (s4.Continuation) continuation))
            .invokeSuspend(o4.Unit.INSTANCE);
    }
    
    /**
     * Unlike SetTimestampAction, the timestamp first goes through getZeroTimestampByCalendar.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        t4.CoroutineSingletons coroutineSuspended = t4.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        a.a_2.I(result);
        
        // 计算零点时间戳并调用fetchClockIn方法
        long zeroTimestamp = UtilsKt.getZeroTimestampByCalendar(this.timestamp);
        
        // Throws NullPointerException if repository is null. Pass a raw time here; a converted one
        // should go through SetTimestampAction.
        this.viewModel.repository.fetchClockIn(zeroTimestamp);
        
        return o4.Unit.INSTANCE;
    }
}
