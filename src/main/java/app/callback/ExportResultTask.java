package app.callback;

import android.app.Dialog;

import utils.ToastUtil;
import com.talrivan.cgm.ui.user.setting.LogcatActivity;

/* Left out: used only by the stream-log export kinds below
import export.ExportHolder;
*/

/**
 * 显示导出结果的任务
 */
public final class ExportResultTask implements Runnable{

    public final int kind;
    public final Object target;
    public final boolean success;

    public ExportResultTask(Object target, boolean success, int kind){
        this.kind=kind;
        this.target=target;
        this.success=success;
    }

    @Override
    public final void run() {
        // Kind 0 expects a LogcatActivity target; every other kind casts target to ExportHolder,
        // so a mismatched pair throws ClassCastException.
        switch (kind) {
            case 0:{
                LogcatActivity cur = (LogcatActivity) target;
                Dialog dialog = cur.loadingDialog;
                // The loading dialog may be null, so dismissal is skipped and only the message is
                // shown.
                if(dialog!=null)
                    dialog.dismiss();
                if (success)
                    ToastUtil.show(cur, "导出成功，请在手机存储文档查看！(Documents文件夹下)");
                else
                    ToastUtil.show(cur, "导出失败，请检查是否授予读写权限！");
                break;
            }
        /* Left out: other kinds are stream-log-android-file's export callback (export.ExportHolder, an R8-renamed internal of that library with no public counterpart); nothing in the app makes them
            default: {
                ((ExportHolder) target).callback.onResult(success);
                break;
            }
        */
        }
    }
}
