/*
 * Continuation frame for AppRepository.fetchBoundDevice. It keeps an argument, a key and liveData
 * while suspended, and on resume it stores the result and calls fetchBoundDevice again with
 * itself.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import lambdas.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public Object arg;
    public String key;
    public MutableLiveData liveData;
    public Object result;
    public int state;
    public final AppRepository viewModel;

    public LoadContinuation(AppRepository cgmViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = cgmViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks the call as a resumption.
        this.state |= Integer.MIN_VALUE;
        return this.viewModel.fetchBoundDevice(null, this);
    }
}
