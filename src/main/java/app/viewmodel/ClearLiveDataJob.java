/*
 * Coroutine body that sets the repository's errorMessage to null without suspending. invoke
 * creates a fresh copy through create and runs its invokeSuspend right away with Unit.
 * throwOnFailure rethrows a failed result before the value is cleared.
 */
package app.viewmodel;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class ClearLiveDataJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel holder;

    public ClearLiveDataJob(MainViewModel clockInViewModel, Continuation continuation) {
        super(2, continuation);
        this.holder = clockInViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy keeps the same holder, so every launch clears the message on the same
        // repository.
        return new ClearLiveDataJob(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearLiveDataJob clearLiveDataJob = (ClearLiveDataJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clearLiveDataJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.holder.repository.errorMessage.setValue(null);
        return Unit.INSTANCE;
    }
}
