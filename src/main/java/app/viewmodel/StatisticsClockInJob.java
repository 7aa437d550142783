/*
 * Requests clock-in statistics for the range from startTime to endTime from RemoteDataSource.
 * ResponseHandler2 role 10, bound to the holder's repository, handles the reply. The body runs in
 * one of two ways. invoke(scope, continuation) makes a fresh copy through create and runs that
 * copy, while the no-argument invoke runs this instance's body directly. Both ways return Unit
 * once the request is handed off, without suspending.
 */
package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class StatisticsClockInJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel holder;
    public final long startTime;
    public final long endTime;

    /**
     * The arguments run start, end, holder, continuation, which is a different order from the
     * fields.
     */
    public StatisticsClockInJob(long startTime, long j, MainViewModel clockInViewModel, Continuation continuation) {
        super(2, continuation);
        this.holder = clockInViewModel;
        this.startTime = startTime;
        this.endTime = j;
    }

    /** As MultiActionListener creates it in its own coroutine, which runs the body with invoke(). */
    public StatisticsClockInJob(long startTime, long j, MainViewModel clockInViewModel) {
        // The continuation is null, so an instance built this way has no parent continuation.
        this(startTime, j, clockInViewModel, null);
    }

    /** The body, run in the caller's coroutine. */
    public final Object invoke() {
        // Passing Unit as a successful result lets throwOnFailure pass, so the body always goes on
        // to send the request.
        return invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy keeps the same range and holder.
        return new StatisticsClockInJob(this.startTime, this.endTime, this.holder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StatisticsClockInJob statisticsClockInJob = (StatisticsClockInJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        statisticsClockInJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AppRepository cgmViewModel = this.holder.repository;
        // The range is passed on unchanged, and no check is made that startTime comes before
        // endTime.
        RemoteDataSource.INSTANCE.getStatisticsClockIn(this.startTime, this.endTime, new ResponseHandler2(cgmViewModel, 10));
        return Unit.INSTANCE;
    }
}
