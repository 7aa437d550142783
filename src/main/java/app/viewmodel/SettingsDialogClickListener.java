/*
 * Dialog button listener for MainActivity that acts once per click according to kind. The settings
 * path builds an app-details intent for this package and reports failure through the activity's
 * error dialog instead of throwing. The permission path collects the location permissions that are
 * not yet granted. Depending on hasMissingPermission, it either shows an explanation dialog whose
 * positive button runs a FileOpenAction through DialogClickListener2 kind 0, or launches the
 * activity's permission launcher directly.
 */
package app.viewmodel;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrivan.cgm.MainActivity;

import java.util.ArrayList;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    // 类型标识：0-打开应用设置，3-请求定位权限，其余-结束Activity
    public final int kind;
    // 依赖的MainActivity实例
    public final MainActivity activity;

    /**
     * 构造函数
     * @param activity 依赖的MainActivity实例
     * @param kind 监听器类型
     */
    public SettingsDialogClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * 对话框点击事件处理
     * @param dialog 对话框实例
     * @param which 点击的按钮位置
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 区分不同类型的点击逻辑
        int kindValue = this.kind;
        switch (kindValue) {
            case 0:
                // 打开应用详情设置页
                int defaultFlag = MainActivity.DEFAULT_FLAG;
                // There are two failure paths: resolveActivity returning null shows one message,
                // and ActivityNotFoundException if the start still fails shows another. setFlags
                // below replaces any flags already on the intent rather than adding to them.
                try {
                    // 创建权限设置入口Intent
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // 设置应用包名的URI数据
                    intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                    // 添加新任务标志
                    intent.setFlags(268435456);
                    
                    // 检查系统是否支持该Intent
                    if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                        // 启动系统权限设置界面
                        this.activity.startActivity(intent);
                    } else {
                        // 显示系统不支持的错误提示
                        this.activity.showErrorDialog("当前系统不支持设置跳转");
                    }
                } catch (ActivityNotFoundException e) {
                    // 捕获无法启动设置界面的异常
                    this.activity.showErrorDialog("无法打开系统设置");
                }
                return;
            case 1:
                int flagValue = MainActivity.DEFAULT_FLAG;
                // 结束Activity实例
                this.activity.finish();
                return;
            case 2:
                int flagValue2 = MainActivity.DEFAULT_FLAG;
                // 结束Activity实例
                this.activity.finish();
                return;
            case 3:
                // 请求定位权限
                int DEFAULT_FLAG = MainActivity.DEFAULT_FLAG;

                ArrayList<String> permissions = new ArrayList<>();

                String[] basePermissions = {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                permissions.addAll(java.util.Arrays.asList(basePermissions));

                // The trip through the ArrayList yields a plain two-element array; adding entries
                // to basePermissions is enough to check more permissions.
                String[] foucePermissions = (String[]) permissions.toArray(new String[0]);

                // 收集尚未授予的权限
                ArrayList<String> localArrayList = new ArrayList<>();
                for (String permission : foucePermissions) {
                    int permissionResult = androidx.core.content.ContextCompat.checkSelfPermission(this.activity, permission);
                    // 0 is PackageManager.PERMISSION_GRANTED, so any other result marks the
                    // permission as still missing.
                    if (permissionResult != 0) {
                        localArrayList.add(permission);
                    }
                }

                // When every permission is already granted, nothing is shown or requested and the
                // click just returns.
                if (!localArrayList.isEmpty()) {
                    boolean bool = this.activity.hasMissingPermission(localArrayList);
                    if (bool) {
                        // 先显示权限说明对话框
                        FileOpenAction fileOpenAction = new FileOpenAction(this.activity, localArrayList, 0);
                        androidx.appcompat.app.AlertDialog.Builder localB = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
                        localB.setTitle("权限说明");
                        localB.setMessage("蓝牙功能需要以下权限：\n- 定位权限（用于设备发现）\n- 蓝牙连接权限");
                        DialogClickListener2 dialogClickListener = new DialogClickListener2(fileOpenAction,0);
                        localB.setPositiveButton("继续", dialogClickListener);
                        // A null listener still lets the Cancel button dismiss the dialog, with no
                        // further action.
                        localB.setNegativeButton("取消", null);
                        localB.create().show();
                    } else {
                        // 直接请求权限
                        String[] permissionArray = localArrayList.toArray(new String[]{});
                        // Only the missing permissions are requested; the result arrives through
                        // the launcher's own callback, not here.
                        this.activity.getPermissionLauncher().launch(permissionArray);
                    }
                }
                return;
            default:
                int flagValue4 = MainActivity.DEFAULT_FLAG;
                // 结束Activity实例
                this.activity.finish();
                return;
        }
    }

}
