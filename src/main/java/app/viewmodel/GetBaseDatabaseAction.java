package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

/**
 * Coroutine body that fetches a base database by id. Any int, including 0 or negative, is passed
 * on unchecked.
 */
public final class GetBaseDatabaseAction extends u4.SuspendLambda implements C4.Function2 {

    public final MainViewModel viewModel;
    
    public final int databaseId;

    public GetBaseDatabaseAction(
        MainViewModel viewModel,
        int databaseId,
        s4.Continuation continuation
    ) 
    {


        super(2, continuation);
        this.viewModel = viewModel;
        this.databaseId = databaseId;
    }
    
    @Override
    public Object invokeSuspend(Object value) {
        t4.CoroutineSingletons suspended = t4.CoroutineSingletons.COROUTINE_SUSPENDED;
        

        a.a_2.I(value);
        
        AppRepository remoteDataSource = this.viewModel.repository;
        
        // Throws NullPointerException for a null repository before the request.
        remoteDataSource.getClass();
        
        int id = this.databaseId;


        RemoteDataSource instance = RemoteDataSource.INSTANCE;
        // The response is handed to ResponseHandler2, built with the repository and 3.
        instance.getBaseDatabase(id, new ResponseHandler2(remoteDataSource, 3));
        
        return o4.Unit.INSTANCE;
    }
    
    @Override
    public final s4.Continuation create(Object value, s4.Continuation continuation) {
        return new GetBaseDatabaseAction(this.viewModel, this.databaseId, continuation);
    }
    
    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((GetBaseDatabaseAction) this.create((M4.CoroutineScope) value, (s4.Continuation) continuation))
            .invokeSuspend(o4.Unit.INSTANCE);
    }
}
