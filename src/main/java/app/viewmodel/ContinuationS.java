/*
 * Continuation frame for AppRepository.saveClockIn. It holds that call's locals across suspension,
 * including the record, the date, an iterator and a timestamp. On resume it stores the result and
 * re-enters saveClockIn with itself as the continuation.
 */
package app.viewmodel;

import com.talrivan.cgm.retrofit.ClockInData;

import java.util.Iterator;

import lambdas.ContinuationImpl;

public final class ContinuationS extends ContinuationImpl {
    public AppRepository model;
    public String key;
    public ClockInData clockInData;
    public String date;
    public Iterator iterator;
    public long timestamp;
    public Object result;
    public int state;
    public final AppRepository viewModel;

    public ContinuationS(AppRepository cgmViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = cgmViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks the call as a resumption.
        this.state |= Integer.MIN_VALUE;
        return this.viewModel.saveClockIn(null, null, this);
    }
}
