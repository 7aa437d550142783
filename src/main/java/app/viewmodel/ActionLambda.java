/*
 * Single-argument callback whose argument is ignored, with its behaviour chosen by kind. Kind 0
 * asks RemoteDataSource for the base database for flag, and ResponseHandler2 role 3 on the same
 * repository handles the reply. Any other kind posts to foodList whether flag equals 1.
 */
package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActionLambda implements Function1<Object, Unit> {
    public final int kind;
    public final AppRepository viewModel;
    public final int flag;

    /**
     * The second argument becomes flag and the third becomes kind.
     */
    public ActionLambda(AppRepository cgmViewModel, int i, int i2) {
        this.kind = i2;
        this.viewModel = cgmViewModel;
        this.flag = i;
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.kind) {
            case 0:
                AppRepository cgmViewModel = this.viewModel;
                RemoteDataSource.INSTANCE.getBaseDatabase(this.flag, new ResponseHandler2(cgmViewModel, 3));
                return Unit.INSTANCE;
            default:
                // A flag of 1 posts true, and any other value, 0 included, posts false.
                this.viewModel.foodList.setValue(Boolean.valueOf(this.flag == 1));
                return Unit.INSTANCE;
        }
    }
}
