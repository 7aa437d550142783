package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

/**
 * Coroutine body that forwards the date string unchanged to getAnalysisClockIn. Its format is not
 * checked here.
 */
public final class AnalysisClockInAction extends u4.SuspendLambda implements C4.Function2 {
    
    public final MainViewModel viewModel;

    public final String date;
    

    public AnalysisClockInAction(
        MainViewModel viewModel,
        String date,
        s4.Continuation continuation
    ) 
    {


        super(2, continuation);
        this.viewModel = viewModel;
        this.date = date;
    }
    
    @Override
    public Object invokeSuspend(Object value) {
        t4.CoroutineSingletons suspended = t4.CoroutineSingletons.COROUTINE_SUSPENDED;
        

        a.a_2.I(value);
        
        AppRepository remoteDataSource = this.viewModel.repository;

        // Throws NullPointerException for a null repository before any request.
        remoteDataSource.getClass();
        
        String date = this.date;

        RemoteDataSource instance = RemoteDataSource.INSTANCE;

        // The response is handed to ResponseHandler2, built with the repository and 16.
        instance.getAnalysisClockIn(date, new ResponseHandler2(remoteDataSource, 16));
        
        return o4.Unit.INSTANCE;
    }
    
    @Override
    public final s4.Continuation create(Object value, s4.Continuation continuation) {
        return new AnalysisClockInAction(this.viewModel, this.date, continuation);
    }
    
    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((AnalysisClockInAction) this.create((M4.CoroutineScope) value, (s4.Continuation) continuation))
            .invokeSuspend(o4.Unit.INSTANCE);
    }
}
