/*
 * Coroutine body that requests the base database with the given integer id from
 * RemoteDataSource.getBaseDatabase. The callback is a ResponseHandler2 of kind 3 over the view
 * model's repository. It never suspends, and each invoke creates a fresh instance for its
 * continuation and returns the body's Unit.
 */
package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

public final class GetBaseDatabaseAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final MainViewModel viewModel;
    
    /**
     * Passed through unchanged; zero or negative ids are not checked here and go to the request as
     * they are.
     */
    public final int databaseId;

    public GetBaseDatabaseAction(
        MainViewModel viewModel,
        int databaseId,
        kotlin.coroutines.Continuation continuation
    ) 
    {


        super(2, continuation);
        this.viewModel = viewModel;
        this.databaseId = databaseId;
    }
    
    @Override
    public Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        

        kotlin.ResultKt.throwOnFailure(value);
        
        AppRepository remoteDataSource = this.viewModel.repository;
        
        // getClass makes a null repository throw NullPointerException before the request.
        remoteDataSource.getClass();
        
        int id = this.databaseId;


        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        instance.getBaseDatabase(id, new ResponseHandler2(remoteDataSource, 3));
        
        return kotlin.Unit.INSTANCE;
    }
    
    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new GetBaseDatabaseAction(this.viewModel, this.databaseId, continuation);
    }
    
    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((GetBaseDatabaseAction) this.create((kotlinx.coroutines.CoroutineScope) value, (kotlin.coroutines.Continuation) continuation))
            .invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
