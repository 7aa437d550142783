/*
 * RxJava error consumer that casts each value it receives to Throwable and then does nothing
 * further for any kind.
 */
package app.viewmodel;

import io.reactivex.functions.Consumer;

public final class ErrorLoggingConsumer implements Consumer {
    public final int kind;

    /**
     * The ThrowableHandler argument is not stored, and only the kind is kept.
     */
    public ErrorLoggingConsumer(ThrowableHandler throwableHandler, int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        // Every kind ignores the error.
        Throwable th = (Throwable) obj;
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                break;
        }
    }
}
