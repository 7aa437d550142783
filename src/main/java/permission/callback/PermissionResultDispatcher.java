/*
 * Routes launcher results to five PermissionUtil handlers through one callback class. Each
 * instance holds a kind code and a PermissionUtil, and passes both on with the result to the
 * handler that code picks. Kinds 0 and 1 expect an ActivityResult, and every other kind expects a
 * Map.
 */
package permission.callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.talrivan.blepro.utils.PermissionUtil;

import java.util.Map;

/**
 * Forwards an activity result to the PermissionUtil handler selected by {@code kind}.
 */
public final class PermissionResultDispatcher implements ActivityResultCallback {
    public PermissionResultDispatcher(PermissionUtil permissionUtil, int kind) {
        this.kind = kind;
        this.permissionUtil = permissionUtil;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Any kind outside 0 to 3, such as 4 or 9, reaches the camera handler. A result of the
        // wrong type for its kind fails its cast with ClassCastException.
        switch (this.kind) {
            case 0:
                PermissionUtil.handleLocationLauncherResult(this.permissionUtil, (ActivityResult) obj);
                return;
            case 1:
                PermissionUtil.handleBluetoothLauncherResult(this.permissionUtil, (ActivityResult) obj);
                return;
            case 2:
                PermissionUtil.handlePermissionLauncherResult(this.permissionUtil, (Map) obj);
                return;
            case 3:
                PermissionUtil.handleStorageLauncherResult(this.permissionUtil, (Map) obj);
                return;
            default:
                PermissionUtil.handleCameraLauncherResult(this.permissionUtil, (Map) obj);
                return;
        }
    }

    public final PermissionUtil permissionUtil;
    public final int kind;
}
