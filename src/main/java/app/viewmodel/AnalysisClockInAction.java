/*
 * Coroutine body that asks RemoteDataSource.getAnalysisClockIn for the given date string. It
 * passes a ResponseHandler2 of kind 16, built around the view model's repository, as the callback.
 * It makes one call without suspending and returns Unit. create and invoke give each run its own
 * instance with the same view model and date.
 */
package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

public final class AnalysisClockInAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    
    public final MainViewModel viewModel;

    public final String date;
    

    public AnalysisClockInAction(
        MainViewModel viewModel,
        String date,
        kotlin.coroutines.Continuation continuation
    ) 
    {


        super(2, continuation);
        this.viewModel = viewModel;
        this.date = date;
    }
    
    @Override
    public Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        

        kotlin.ResultKt.throwOnFailure(value);
        
        AppRepository remoteDataSource = this.viewModel.repository;

        // getClass turns a null repository into NullPointerException here, before the request is
        // sent or the handler is built.
        remoteDataSource.getClass();
        
        String date = this.date;

        RemoteDataSource instance = RemoteDataSource.INSTANCE;

        instance.getAnalysisClockIn(date, new ResponseHandler2(remoteDataSource, 16));
        
        return kotlin.Unit.INSTANCE;
    }
    
    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new AnalysisClockInAction(this.viewModel, this.date, continuation);
    }
    
    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((AnalysisClockInAction) this.create((kotlinx.coroutines.CoroutineScope) value, (kotlin.coroutines.Continuation) continuation))
            .invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
