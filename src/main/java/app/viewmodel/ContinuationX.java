/*
 * Continuation frame for AppRepository.updateLocalDevice. It keeps the device profile while
 * suspended, and on resume it stores the result and re-enters updateLocalDevice with itself.
 */
package app.viewmodel;

import app.bean.DeviceEntity;

import lambdas.ContinuationImpl;

public final class ContinuationX extends ContinuationImpl {
    public DeviceEntity profile;
    public Object result;
    public int state;
    public final AppRepository viewModel;

    public ContinuationX(AppRepository cgmViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = cgmViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks the call as a resumption.
        this.state |= Integer.MIN_VALUE;
        return this.viewModel.updateLocalDevice(null, this);
    }
}
