package app.viewmodel;

// 协程执行类
public final class SetTimestampAction extends u4.SuspendLambda implements C4.Function2 {
    
    // 引用外部ClockInViewModel实例
    public final MainViewModel viewModel;
    
    // 存储构造函数参数
    public final long timestamp;
    
    // 构造函数，接收Continuation参数
    public SetTimestampAction(
        MainViewModel viewModel,
        long timestamp,
        s4.Continuation continuation
    ) {

        super(2, continuation);
        this.viewModel = viewModel;
        this.timestamp = timestamp;
    }

    // 创建协程，创建SetTimestampAction实例
    @Override
    public final s4.Continuation create(Object invokeSuspend, s4.Continuation continuation) {
        return new SetTimestampAction(
            this.viewModel,
            this.timestamp,
            continuation
        );
    }
    
    @Override
    public final Object invoke(Object invokeSuspend, Object continuation) {
        return ((SetTimestampAction) create((M4.CoroutineScope) invokeSuspend, (s4.Continuation) continuation))
            .invokeSuspend(o4.Unit.INSTANCE);
    }
    
    /**
     * The timestamp is used exactly as given, with no conversion.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        t4.CoroutineSingletons coroutineSuspended = t4.CoroutineSingletons.COROUTINE_SUSPENDED;
        
        // 检查上一步的结果
        a.a_2.I(result);
        
        // 直接使用传入的时间戳调用fetchClockIn方法
        long tempTimestamp = this.timestamp;
        
        // Callers must pass an already converted value; use SetZeroTimestampAction for a raw time.
        this.viewModel.repository.fetchClockIn(tempTimestamp);
        
        return o4.Unit.INSTANCE;
    }
}
