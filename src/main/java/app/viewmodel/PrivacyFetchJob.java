package app.viewmodel;

import com.talrivan.cgm.retrofit.RemoteDataSource;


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
    public final void run() {
        AppRepository cgmViewModel = this.holder.repository;
        RemoteDataSource.INSTANCE.getPrivacy(this.type, new ResponseHandler2(cgmViewModel, 5));
    }
}
