/*
 * Handles clicks on the user screen by kind, with each listener instance bound to one
 * UserFragment. Kinds 0 and 3 to 8 build an Intent from fragment.K() to a fixed activity class and
 * pass it to fragment.P. Kind 1 and any unlisted kind show string 2131952098 through
 * utils.ToastUtil. Kind 2 inflates layout 2131492982 into an AlertDialog, shows it, restyles its
 * window, and hands the dialog to a ClockInClickListener on its confirm view.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import adapters.ClockInClickListener;

import com.talrivan.cgm.R;
import com.talrivan.cgm.ui.realtime.EventRecordActivity;
import com.talrivan.cgm.ui.user.GluSettingActivity;
import com.talrivan.cgm.ui.user.UserFragment;
import com.talrivan.cgm.ui.user.UserHealthActivity;
import com.talrivan.cgm.ui.user.UserInfoActivity;
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity;
import com.talrivan.cgm.ui.user.setting.SettingActivity;
import com.talrivan.cgm.ui.user.share.ShareActivity;

public final class UserMenuClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; kind 1 and the default branch show the same toast.
     */
    public final int kind;
    public final UserFragment fragment;

    public UserMenuClickListener(UserFragment fragment, int index) {
        this.kind = index;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Only assigned in the kind 2 branch.
        TextView confirmView;
        switch (this.kind) {
            case 0: {
                UserFragment fragment = this.fragment;
                FragmentActivity activity = fragment.K();

                // Kind 0 targets ShareActivity; kinds 3 to 8 below follow the same pattern with
                // SettingActivity, GluSettingActivity, UserInfoActivity, UserHealthActivity,
                // EventRecordActivity and ClockInRecordActivity in that order.
                fragment.P(new Intent(activity, ShareActivity.class));
                return;
            }
            case 1: {
                UserFragment fragment = this.fragment;

                utils.ToastUtil.show(fragment.L(), fragment.L().getString(2131952098));
                return;
            }
            case 2: {
                UserFragment fragment = this.fragment;
                // With a null parent, the inflated root is returned as is and no parent layout
                // parameters are applied to it.
                View dialogView = LayoutInflater.from(fragment.L()).inflate(2131492982, (ViewGroup) null);
                Context context = fragment.L();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setView(dialogView);
                Dialog dialog = alertDialogBuilder.create();

                // The layout must hold a TextView with id tv_confirm; otherwise the cast fails, or
                // the listener call below throws on null.
                confirmView = (TextView) dialogView.findViewById(R.id.tv_confirm);

                dialog.show();
                // getWindow may return null, so the gravity and background are set only when a
                // window exists.
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(17);
                    Drawable drawable = fragment.L().getDrawable(2131231143);

                    window.setBackgroundDrawable(drawable);
                }
                // The listener gets both the fragment and this dialog instance, along with its own
                // kind 8.
                confirmView.setOnClickListener(new ClockInClickListener(fragment, dialog, 8));
                return;
            }
            case 3: {
                UserFragment fragment = this.fragment;
                FragmentActivity activity = fragment.K();

                fragment.P(new Intent(activity, SettingActivity.class));
                return;
            }
            case 4: {
                UserFragment fragment = this.fragment;
                FragmentActivity activity = fragment.K();

                fragment.P(new Intent(activity, GluSettingActivity.class));
                return;
            }
            case 5: {
                UserFragment fragment = this.fragment;
                FragmentActivity activity = fragment.K();

                fragment.P(new Intent(activity, UserInfoActivity.class));
                return;
            }
            case 6: {
                UserFragment fragment = this.fragment;
                FragmentActivity activity = fragment.K();

                fragment.P(new Intent(activity, UserHealthActivity.class));
                return;
            }
            case 7: {
                UserFragment fragment = this.fragment;
                FragmentActivity activity = fragment.K();

                fragment.P(new Intent(activity, EventRecordActivity.class));
                return;
            }
            case 8: {
                UserFragment fragment = this.fragment;
                FragmentActivity activity = fragment.K();

                fragment.P(new Intent(activity, ClockInRecordActivity.class));
                return;
            }
            // Same toast as kind 1, reached by any kind outside 0 to 8.
            default: {
                UserFragment fragment = this.fragment;
                utils.ToastUtil.show(fragment.L(), fragment.L().getString(2131952098));
                return;
            }
        }
    }
}
