/*
 * Coroutine body that sends the captured user-info JSON to
 * RemoteDataSource.insertOrUpdateUserInfo. ResponseHandler2 role 15, bound to the holder's
 * repository, handles the reply. invoke builds a fresh copy through create and runs its
 * invokeSuspend directly with Unit. The body returns as soon as the request is handed to
 * RemoteDataSource and never suspends, so completion says nothing about the server's answer.
 */
package app.viewmodel;

import com.google.gson.JsonObject;
import com.talrivan.cgm.retrofit.RemoteDataSource;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class InsertUserInfoJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel holder;
    public final JsonObject userInfo;

    public InsertUserInfoJob(MainViewModel clockInViewModel, JsonObject jsonObject, Continuation continuation) {
        super(2, continuation);
        this.holder = clockInViewModel;
        this.userInfo = jsonObject;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy carries the same holder and JSON object, so every launch sends the same body.
        return new InsertUserInfoJob(this.holder, this.userInfo, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InsertUserInfoJob insertUserInfoJob = (InsertUserInfoJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        insertUserInfoJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before any request is made.
        ResultKt.throwOnFailure(obj);
        AppRepository cgmViewModel = this.holder.repository;
        JsonObject userInfo = this.userInfo;
        // The repository is read from the holder at run time, so the handler updates whichever
        // repository the holder has at that moment.
        RemoteDataSource.INSTANCE.insertOrUpdateUserInfo(userInfo, new ResponseHandler2(cgmViewModel, 15));
        return Unit.INSTANCE;
    }
}
