package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;

/* Left out: the compiled coroutine frame on R8-renamed runtime names (README); run() is its body.
import continuation.Continuation;
import core.Unit;
import functions.Function2;
import helpers.ViewFinder;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import scope.CoroutineScope;
*/

/**
 * Coroutine body that starts the privacy request for type and finishes at once. The reply goes to
 * ResponseHandler2 with 5, not back to this coroutine.
 */
public final class PrivacyFetchJob {
    public final MainViewModel holder;
    public final int type;

    public PrivacyFetchJob(MainViewModel clockInViewModel, int i) {
        this.holder = clockInViewModel;
        this.type = i;
    }
/* Left out: the compiled coroutine frame (README)
    public PrivacyFetchJob(ClockInViewModel clockInViewModel, int i, Continuation continuation) {
        super(2, continuation);
        this.holder = clockInViewModel;
        this.type = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh copy carrying the same holder and type.
        return new PrivacyFetchJob(this.holder, this.type, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PrivacyFetchJob privacyFetchJob = (PrivacyFetchJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        privacyFetchJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ViewFinder.throwOnFailure(obj);
        CgmViewModel cgmViewModel = this.holder.cgmViewModel;
*/
    public final void run() {
        AppRepository cgmViewModel = this.holder.repository;
        RemoteDataSource.INSTANCE.getPrivacy(this.type, new ResponseHandler2(cgmViewModel, 5));
/* Left out: the compiled coroutine frame (README)
        return Unit.INSTANCE;
*/
    }
}
