/*
 * Callback that takes a Boolean, posts it to the repository's isUploading, and then calls
 * fetchClockIn with the timestamp captured at construction.
 */
package app.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SetFlagAndLoadLambda implements Function1 {
    public final AppRepository viewModel;
    public final long timestamp;

    public SetFlagAndLoadLambda(AppRepository cgmViewModel, long j) {
        this.viewModel = cgmViewModel;
        this.timestamp = j;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Boolean argument fails this cast before anything is written. A null argument is
        // posted as null.
        Boolean bool = (Boolean) obj;
        AppRepository cgmViewModel = this.viewModel;
        // The flag is written before fetchClockIn starts, so observers see the new value first.
        cgmViewModel.isUploading.setValue(bool);
        cgmViewModel.fetchClockIn(this.timestamp);
        return Unit.INSTANCE;
    }
}
