/*
 * Continuation frame for AppRepository.fetchClockInRecord. It keeps the suspended call's liveData
 * and state, and on resume it stores the result and calls fetchClockInRecord again with itself as
 * the continuation.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import lambdas.ContinuationImpl;

public final class ContinuationN extends ContinuationImpl {
    public MutableLiveData liveData;
    public Object result;
    public int state;
    public final AppRepository viewModel;

    public ContinuationN(AppRepository cgmViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = cgmViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks this call as a resumption of the frame.
        this.state |= Integer.MIN_VALUE;
        return this.viewModel.fetchClockInRecord(null, 0, this);
    }
}
