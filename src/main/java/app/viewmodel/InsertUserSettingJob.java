/*
 * Coroutine body that sends the captured settings JSON to
 * RemoteDataSource.insertOrUpdateUserSetting. ResponseHandler2 role 4, bound to the holder's
 * repository, handles the reply. invoke creates a fresh copy with create and runs its
 * invokeSuspend at once with Unit. The method returns once the request is handed off and never
 * suspends, so finishing the job does not mean the server has answered.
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

public final class InsertUserSettingJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel holder;
    public final JsonObject settings;

    public InsertUserSettingJob(MainViewModel clockInViewModel, JsonObject jsonObject, Continuation continuation) {
        super(2, continuation);
        this.holder = clockInViewModel;
        this.settings = jsonObject;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy carries the same holder and settings object, so every launch sends the same
        // body.
        return new InsertUserSettingJob(this.holder, this.settings, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InsertUserSettingJob insertUserSettingJob = (InsertUserSettingJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        insertUserSettingJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before any request goes out.
        ResultKt.throwOnFailure(obj);
        AppRepository cgmViewModel = this.holder.repository;
        JsonObject settings = this.settings;
        // The repository is read from the holder when the body runs, and the handler is bound to
        // that repository.
        RemoteDataSource.INSTANCE.insertOrUpdateUserSetting(settings, new ResponseHandler2(cgmViewModel, 4));
        return Unit.INSTANCE;
    }
}
