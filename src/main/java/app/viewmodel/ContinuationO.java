/*
 * Continuation frame for AppRepository.fetchUserInfo. It holds the model, key and liveData across
 * suspension, and on resume it stores the result and re-enters fetchUserInfo with itself as the
 * continuation.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import lambdas.ContinuationImpl;

public final class ContinuationO extends ContinuationImpl {
    public AppRepository model;
    public String key;
    public MutableLiveData liveData;
    public Object result;
    public int state;
    public final AppRepository viewModel;

    public ContinuationO(AppRepository cgmViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = cgmViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks the call as a resumption.
        this.state |= Integer.MIN_VALUE;
        return this.viewModel.fetchUserInfo(null, this);
    }
}
