/*
 * Continuation frame for AppRepository.fetchUserSetting. It keeps the model and liveData while
 * suspended, and on resume it saves the result and calls fetchUserSetting again with itself.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import lambdas.ContinuationImpl;

public final class ContinuationQ extends ContinuationImpl {
    public AppRepository model;
    public MutableLiveData liveData;
    public Object result;
    public int state;
    public final AppRepository viewModel;

    public ContinuationQ(AppRepository cgmViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = cgmViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks the call as a resumption.
        this.state |= Integer.MIN_VALUE;
        return this.viewModel.fetchUserSetting(null, this);
    }
}
