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
    public final void run() {
        
        // 检查上一步的结果
        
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
    }
}
