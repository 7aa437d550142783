/*
 * RxJava Consumer that routes one emitted value to a callback chosen by kind. Kinds 0 to 4 invoke
 * the callback as a ResultCallback, and kind 5 invokes it as a SwitchLambda. From kind 6 on, each
 * case calls a static RemoteDataSource helper named for one request. The Deliver helpers get the
 * callback cast to CompletionCallback, and the Next helpers get it cast to ThrowableHandler. The
 * kind and the callback's real class must agree, or accept throws ClassCastException.
 */
package app.viewmodel;

import app.dispatch.CompletionCallback;
import com.talrivan.cgm.retrofit.RemoteDataSource;

import io.reactivex.functions.Consumer;

public final class CallbackConsumer implements Consumer {
    
    // 定义callback字段，类型为C4.Function1（具体类型根据调用场景可能不同）
    public final C4.Function1 callback;
    /**
     * Fixed at construction. It selects both the cast applied to callback and, from 6 upward,
     * which RemoteDataSource helper receives the value.
     */
    public final int kind;

    // 构造函数，接收C4.Function1类型参数
    public CallbackConsumer(int kind, C4.Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    /**
     * Returns after a single dispatch; any exception from a cast or from the helper propagates out
     * of accept.
     */
    @Override
    public final void accept(Object data) {
        // 根据kind值执行不同的逻辑
        int kindValue = this.kind;
        // Kinds 0 to 4 run identical code, so any of them works for a ResultCallback.
        switch (kindValue) {
            case 0:
                ((ResultCallback) callback).invoke(data);
                return;
            case 1:
                ((ResultCallback) callback).invoke(data);
                return;
            case 2:
                ((ResultCallback) callback).invoke(data);
                return;
            case 3:
                ((ResultCallback) callback).invoke(data);
                return;
            case 4:
                ((ResultCallback) callback).invoke(data);
                return;
            case 5:
                ((SwitchLambda) callback).invoke(data);
                return;
            // From here up to 15, each even kind calls a Deliver helper and the next odd kind
            // calls the Next helper for the same request, e.g. 6 getTencentClsDeliver and 7
            // getTencentClsNext.
            case 6:
                RemoteDataSource.getTencentClsDeliver(
                    (CompletionCallback) callback, 
                    data
                );
                return;
            case 7:
                C4.Function1 callbackForGetBaseDatabase7 = callback;
                RemoteDataSource.getTencentClsNext(
                    (ThrowableHandler) callbackForGetBaseDatabase7,
                    data
                );
                return;
            case 8:
                RemoteDataSource.searchDatabaseDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 9:
                C4.Function1 callbackForGetBaseDatabase9 = callback;
                RemoteDataSource.searchDatabaseNext(
                    (ThrowableHandler) callbackForGetBaseDatabase9,
                    data
                );
                return;
            case 10:
                RemoteDataSource.updateClockInDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 11:
                C4.Function1 callbackForGetBaseDatabase11 = callback;
                RemoteDataSource.updateClockInNext(
                    (ThrowableHandler) callbackForGetBaseDatabase11,
                    data
                );
                return;
            case 12:
                RemoteDataSource.getReportDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 13:
                C4.Function1 callbackForGetBaseDatabase13 = callback;
                RemoteDataSource.getReportNext(
                    (ThrowableHandler) callbackForGetBaseDatabase13,
                    data
                );
                return;
            case 14:
                RemoteDataSource.getEventDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 15:
                C4.Function1 callbackForGetBaseDatabase15 = callback;
                RemoteDataSource.getEventNext(
                    (ThrowableHandler) callbackForGetBaseDatabase15,
                    data
                );
                return;
            // The alternation shifts here. 16 has only a Next helper, so from 17 to 22 the Deliver
            // helpers sit on odd kinds and the Next helpers on even ones.
            case 16:
                C4.Function1 callbackForGetBaseDatabase16 = callback;
                RemoteDataSource.addClockInNext(
                    (ThrowableHandler) callbackForGetBaseDatabase16,
                    data
                );
                return;
            case 17:
                RemoteDataSource.getAnalysisClockInDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 18:
                C4.Function1 callbackForGetBaseDatabase18 = callback;
                RemoteDataSource.getAnalysisClockInNext(
                    (ThrowableHandler) callbackForGetBaseDatabase18,
                    data
                );
                return;
            case 19:
                RemoteDataSource.deleteClockInDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 20:
                C4.Function1 callbackForGetBaseDatabase20 = callback;
                RemoteDataSource.deleteClockInNext(
                    (ThrowableHandler) callbackForGetBaseDatabase20,
                    data
                );
                return;
            case 21:
                RemoteDataSource.getUserInfoDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 22:
                C4.Function1 callbackForGetBaseDatabase22 = callback;
                RemoteDataSource.getUserInfoNext(
                    (ThrowableHandler) callbackForGetBaseDatabase22,
                    data
                );
                return;
            // Kinds 23 and 24 are both Deliver helpers, for image and avatar uploads. This
            // realigns the pairs: 24 and 25 for avatar, 26 and 27 for clock-in, 28 and default for
            // privacy.
            case 23:
                RemoteDataSource.uploadImageDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 24:
                RemoteDataSource.uploadAvatarDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 25:
                C4.Function1 callbackForGetBaseDatabase25 = callback;
                RemoteDataSource.uploadAvatarNext(
                    (ThrowableHandler) callbackForGetBaseDatabase25,
                    data
                );
                return;
            case 26:
                RemoteDataSource.getClockInDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            case 27:
                C4.Function1 callbackForGetBaseDatabase27 = callback;
                RemoteDataSource.getClockInNext(
                    (ThrowableHandler) callbackForGetBaseDatabase27,
                    data
                );
                return;
            case 28:
                RemoteDataSource.agreePrivacyDeliver(
                    (CompletionCallback) callback,
                    data
                );
                return;
            // Every kind outside 0 to 28, negatives included, lands here and calls
            // agreePrivacyNext; a callback that is not a ThrowableHandler then throws
            // ClassCastException.
            default:
                C4.Function1 callbackForGetBaseDatabase29 = callback;
                RemoteDataSource.agreePrivacyNext(
                    (ThrowableHandler) callbackForGetBaseDatabase29,
                    data
                );
        }
    }
}
