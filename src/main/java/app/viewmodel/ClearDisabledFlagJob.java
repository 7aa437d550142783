/*
 * Coroutine body that sets the repository's isSyncing flag to false and never suspends. invoke
 * builds a fresh copy with create and runs its invokeSuspend at once, passing Unit as the result.
 * throwOnFailure rethrows a failed result before the write happens.
 */
package app.viewmodel;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class ClearDisabledFlagJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel holder;

    public ClearDisabledFlagJob(MainViewModel clockInViewModel, Continuation continuation) {
        // Arity 2 matches the Function2 shape of a coroutine scope plus a continuation.
        super(2, continuation);
        this.holder = clockInViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearDisabledFlagJob(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each launch gets its own instance carrying the same holder.
        ClearDisabledFlagJob clearDisabledFlagJob = (ClearDisabledFlagJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clearDisabledFlagJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.holder.repository.isSyncing.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
