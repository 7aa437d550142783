/*
 * Forwards each item check change to UserHealthActivity.setCheckedState with the stored activity,
 * the item index and the isUser flag.
 */
package app.ui;

import adapters.ResultCallback;

import com.talrivan.cgm.ui.user.UserHealthActivity;

public final class HealthPickerCallback implements ResultCallback {
    public final int kind;
    public final UserHealthActivity activity;

    public HealthPickerCallback(UserHealthActivity activity, int index) {
        this.kind = index;
        this.activity = activity;
    }

    @Override // adapters.ResultCallback
    public final void onItemCheckedChanged(int index, boolean isUser) {
        // Both branches make the same call, so kind does not change what happens.
        switch (this.kind) {
            case 0:
                UserHealthActivity.setCheckedState(this.activity, index, isUser);
                return;
            default:
                UserHealthActivity.setCheckedState(this.activity, index, isUser);
                return;
        }
    }
}
