/*
 * Completion callback that receives a Boolean and runs the same three steps for every kind. It
 * launches ClockInCoroutine on a new IO-dispatcher scope with the repository, key and clock-in
 * record. It then stores the Boolean in the repository's isSyncing and calls fetchClockIn with the
 * stored timestamp. launch returns without waiting, so isSyncing and fetchClockIn run before the
 * coroutine's work is known to be done.
 */
package app.viewmodel;

import com.talrivan.cgm.retrofit.ClockInData;

// 通用回调处理器，根据kind参数执行不同操作
public final class BooleanResultHandler implements kotlin.jvm.functions.Function1  {
    // 操作类型标识，决定启动哪个协程
    public final int kind;
    
    // 持有ViewModel引用，用于执行不同操作
    public final AppRepository viewModel;
    
    /**
     * Timestamp handed to fetchClockIn; AddClockInAction supplies the value from
     * getZeroTimestampByCalendar.
     */
    public final long timestamp;
    
    public final String key;

    public final ClockInData clockInData;
    
    public BooleanResultHandler(
        AppRepository viewModel,
        long timestamp,
        String key,
        ClockInData clockInData,
        int kind
    ) {
        this.kind = kind;
        this.viewModel = viewModel;

        this.timestamp = timestamp;
        this.key = key;
        this.clockInData = clockInData;
    }
    
    @Override
    public Object invoke(Object obj) {
        // 根据kind值执行不同操作


        ((Boolean) obj).getClass();

        // The cast above throws ClassCastException for a non-Boolean, and getClass throws
        // NullPointerException for null, both before any work starts.
        int type = this.kind;
        switch (type) {
            case 0:
                // 在后台协程中处理打卡数据

                kotlinx.coroutines.CoroutineScope executeSuspend = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO());
                String key = this.key;
                ClockInData data = this.clockInData;
                AppRepository viewModel = this.viewModel;
                // A new scope is created on every call, and the returned job is not kept, so
                // nothing here can cancel or await it.
                kotlinx.coroutines.BuildersKt.launch(executeSuspend, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ClockInCoroutine(viewModel, key, data));

                // 更新同步状态
                viewModel.isSyncing.setValue((Boolean) obj);

                // 拉取打卡数据
                viewModel.fetchClockIn(timestamp);
                
                return kotlin.Unit.INSTANCE;
            
            // Kind 0 (update) and any other kind (add) both run ClockInCoroutine, which saves the clock-in locally.
            // AddClockInAction uses 1.
            default:

                // 在后台协程中处理打卡数据
                kotlinx.coroutines.CoroutineScope executeSuspend2 = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO());
                String key2 = this.key;
                ClockInData data2 = this.clockInData;
                AppRepository viewModel2 = this.viewModel;
                kotlinx.coroutines.BuildersKt.launch(executeSuspend2, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ClockInCoroutine(viewModel2, key2, data2));

                // 更新同步状态
                viewModel2.isSyncing.setValue((Boolean) obj);

                // 拉取打卡数据
                viewModel2.fetchClockIn(timestamp);
                
                return kotlin.Unit.INSTANCE;
        }
    }
}
