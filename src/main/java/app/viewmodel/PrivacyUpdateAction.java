package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

// 协程执行类
public final class PrivacyUpdateAction {
    
    // 引用外部ClockInViewModel实例
    public final MainViewModel viewModel;
    
    // 构造函数，接收Continuation参数
    public PrivacyUpdateAction(MainViewModel viewModel) {
        // Arity 2 matches the Function2 signature of scope plus continuation.
        this.viewModel = viewModel;
    }
/* Left out: the compiled coroutine frame on R8-renamed runtime names (README); run() is its body.
public final class PrivacyUpdateAction extends u4.SuspendLambda implements C4.Function2 {
    public final ClockInViewModel viewModel;
    public PrivacyUpdateAction(ClockInViewModel viewModel, s4.Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }
    
    @Override
    public final s4.Continuation create(Object invokeSuspend, s4.Continuation continuation) {
        // The scope argument is ignored; only viewModel carries over into the fresh instance.
        return new PrivacyUpdateAction(this.viewModel, continuation);
    }
    
    @Override
    public final Object invoke(Object invokeSuspend, Object continuation) {
        // Each call builds a new instance with its own continuation. The body never suspends, so
        // the result is always Unit.
        return ((PrivacyUpdateAction) create((M4.CoroutineScope) invokeSuspend, (s4.Continuation) continuation))
            .invokeSuspend(o4.Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        t4.CoroutineSingletons coroutineSuspended = t4.CoroutineSingletons.COROUTINE_SUSPENDED;
*/
    public final void run() {
        
        // 检查上一步的结果
/* Left out: the compiled coroutine frame (README)
        a.a_2.I(result);
*/
        
        // 获取CgmViewModel实例
        AppRepository remoteDataSource = this.viewModel.repository;
        
        // 空值检查
        remoteDataSource.getClass();
        
        // The getClass call above throws NullPointerException for a null repository before
        // updatePrivacy is issued.
        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        
        // 调用更新隐私设置
        instance.updatePrivacy(new ResponseHandler2(remoteDataSource, 2));
        
        // Returns as soon as the request is handed off; the response reaches ResponseHandler2
        // later.
/* Left out: the compiled coroutine frame (README)
        return o4.Unit.INSTANCE;
*/
    }
}
