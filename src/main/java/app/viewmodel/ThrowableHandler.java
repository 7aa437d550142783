/*
 * Single-argument callback whose kind decides how one value is handled. Kinds 0 to 2 consume the
 * value locally and return Unit. Kinds 3 to 28, and any other value, cast it to Throwable and
 * return whatever the matching RemoteDataSource failure helper returns. CallbackConsumer passes
 * instances of this class to the RemoteDataSource Next helpers.
 */
package app.viewmodel;

import com.talrivan.blepro.utils.TalrivanBleLog;
import com.talrivan.cgm.retrofit.RemoteDataSource;

public final class ThrowableHandler implements C4.Function1 {
    // 类型标记字段
    public final int kind;

    /**
     * Any int is accepted, and values outside 0 to 28 behave like the default upload-event case.
     */
    public ThrowableHandler(int kind) {
        this.kind = kind;
    }

    /**
     * 处理回调结果的方法
     * @param throwable 回调传入的对象（多为异常）
     * @return 处理结果
     */
    @Override
    public final Object invoke(Object throwable) {
        // 根据kind值执行不同的逻辑
        int kindValue = this.kind;
        switch (kindValue) {
            case 0:
                // The cast only checks the type, and the throwable is then ignored: a
                // non-Throwable argument throws ClassCastException, while null passes.
                Throwable it = (Throwable) throwable;
                return o4.Unit.INSTANCE;
                
            case 1:
                Boolean result = (Boolean) throwable;
                // getClass turns a null argument into NullPointerException; the value itself is
                // not used.
                result.getClass();
                return o4.Unit.INSTANCE;
                
            case 2:

                // 处理result，但不存储
                ((Boolean) throwable).booleanValue();
                TalrivanBleLog.e("-----pushCls-----");

                
                return o4.Unit.INSTANCE;
                
            case 3:
                // From here on, each kind forwards to one failure helper and returns its value
                // unchanged. These numbers differ from CallbackConsumer's for the same request,
                // e.g. getTencentCls is 3 here but 6 and 7 there.
                return RemoteDataSource.getTencentClsFailure((Throwable) throwable);
                
            case 4:
                return RemoteDataSource.searchDatabaseFailure((Throwable) throwable);
                
            case 5:
                return RemoteDataSource.addClockInFailure((Throwable) throwable);
                
            case 6:
                return RemoteDataSource.updateClockInFailure((Throwable) throwable);
                
            case 7:
                return RemoteDataSource.getReportFailure((Throwable) throwable);
                
            case 8:
                return RemoteDataSource.getEventFailure((Throwable) throwable);
                
            case 9:
                return RemoteDataSource.getAnalysisClockInFailure((Throwable) throwable);
                
            case 10:
                return RemoteDataSource.deleteClockInFailure((Throwable) throwable);
                
            case 11:
                return RemoteDataSource.getUserInfoFailure((Throwable) throwable);
                
            case 12:
                return RemoteDataSource.uploadAvatarFailure((Throwable) throwable);
                
            case 13:
                return RemoteDataSource.getClockInFailure((Throwable) throwable);
                
            case 14:
                return RemoteDataSource.uploadImageFailure((Throwable) throwable);
                
            case 15:
                return RemoteDataSource.agreePrivacyFailure((Throwable) throwable);
                
            // Kinds 16 to 28 cover requests that have no case in CallbackConsumer, such as device
            // status, device lists and data uploads.
            case 16:
                return RemoteDataSource.setDeviceStatusFailure((Throwable) throwable);
                
            case 17:
                return RemoteDataSource.getDeviceFailure((Throwable) throwable);
                
            case 18:
                return RemoteDataSource.getDataListFailure((Throwable) throwable);
                
            case 19:
                return RemoteDataSource.uploadDataFailure((Throwable) throwable);
                
            case 20:
                return RemoteDataSource.pushClsFailure((Throwable) throwable);
                
            case 21:
                return RemoteDataSource.deleteDatabaseFailure((Throwable) throwable);
                
            case 22:
                return RemoteDataSource.getDataFailure((Throwable) throwable);
                
            case 23:
                return RemoteDataSource.addDeviceFailure((Throwable) throwable);
                
            case 24:
                return RemoteDataSource.insertOrUpdateUserInfoFailure((Throwable) throwable);
                
            case 25:
                return RemoteDataSource.getDeviceListFailure((Throwable) throwable);
                
            case 26:
                return RemoteDataSource.insertOrUpdateUserSettingFailure((Throwable) throwable);
                
            case 27:
                return RemoteDataSource.getPrivacyFailure((Throwable) throwable);
                
            case 28:
                return RemoteDataSource.getBaseDatabaseFailure((Throwable) throwable);
                
            default:
                // Any kind above 28 or below 0 reaches this helper.
                return RemoteDataSource.uploadEventFailure((Throwable) throwable);
        }
    }
}
