/*
 * The record's action time is converted with getZeroTimestampByCalendar. That value, the date
 * string, the record and the holder's repository go into the reply handler, while the record alone
 * is sent. create copies the holder, date and record into each fresh instance, and invoke runs
 * that instance's body directly with Unit.
 */
package app.viewmodel;

import com.talrivan.blepro.utils.UtilsKt;
import com.talrivan.cgm.retrofit.ClockInData;
import com.talrivan.cgm.retrofit.RemoteDataSource;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

/**
 * Sends an edited clock-in record to updateClockIn and finishes without suspending.
 * BooleanResultHandler (kind 0) handles the reply.
 */
public final class UpdateClockInJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel holder;
    public final String date;
    public final ClockInData clockInData;

    /**
     * clockInData must not be null, because invokeSuspend reads its action time without a check.
     */
    public UpdateClockInJob(MainViewModel clockInViewModel, String str, ClockInData clockInData, Continuation continuation) {
        super(2, continuation);
        this.holder = clockInViewModel;
        this.date = str;
        this.clockInData = clockInData;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance carrying the same holder, date and record.
        return new UpdateClockInJob(this.holder, this.date, this.clockInData, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UpdateClockInJob updateClockInJob = (UpdateClockInJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        updateClockInJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before the record is read or sent.
        ResultKt.throwOnFailure(obj);
        AppRepository cgmViewModel = this.holder.repository;
        ClockInData clockInData = this.clockInData;
        // This is computed before the request is made, from the action time the record holds at
        // that moment.
        long zeroTimestampByCalendar = UtilsKt.getZeroTimestampByCalendar(clockInData.getActionTime());
        String date = this.date;
        // The same ClockInData object is both uploaded and handed to the handler, so any later
        // change to it is seen by both.
        RemoteDataSource.INSTANCE.updateClockIn(clockInData, new BooleanResultHandler(cgmViewModel, zeroTimestampByCalendar, date, clockInData, 0));
        return Unit.INSTANCE;
    }
}
