/*
 * Continuation frame for AppRepository.updateDevice. It keeps the model, the device profile and
 * the JSON body while suspended, and on resume it stores the result and calls updateDevice again
 * with itself.
 */
package app.viewmodel;

import app.bean.DeviceEntity;

import com.google.gson.JsonObject;

import lambdas.ContinuationImpl;

public final class ContinuationW extends ContinuationImpl {
    public AppRepository model;
    public DeviceEntity profile;
    public JsonObject json;
    public Object result;
    public int state;
    public final AppRepository viewModel;

    public ContinuationW(AppRepository cgmViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = cgmViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks the call as a resumption.
        this.state |= Integer.MIN_VALUE;
        return this.viewModel.updateDevice(null, null, this);
    }
}
