/*
 * Handles clicks on ShareActivity controls, with kind choosing the action: kind 0 finishes the
 * activity, and any other value opens a bottom-anchored dialog built from R.layout.dialog_share.
 * The dialog's plan switch is wired to a SwitchListener holding the centre layout. Its OK view is
 * wired to a ShareSubmitListener that receives the switch, the four checkboxes and the dialog, so
 * submission can read the choices and close the dialog.
 */
package app.ui.share;

import androidx.appcompat.app.AlertDialog.Builder;
import app.chip.SwitchListener;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talrivan.cgm.R;
import com.talrivan.cgm.ui.user.share.ShareActivity;

public final class ShareOptionsClickListener implements View.OnClickListener{

    public final ShareActivity activity;
    public final int kind;


    public ShareOptionsClickListener(ShareActivity activity, int kind){
        this.kind=kind;
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                int flag_value = ShareActivity.DEFAULT_VALUE;
                activity.finish();
                break;
            }
            default:{
                int flag_value = ShareActivity.DEFAULT_VALUE;
                // With a null parent the layout's root params are not resolved against a
                // container; setView supplies the dialog as its host.
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null); //加载布局文件
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogView);
                // The dialog is created before any listener is attached so the same instance can
                // be passed to ShareSubmitListener.
                AlertDialog dialog = builder.create();


                LinearLayout center = (LinearLayout) dialogView.findViewById(R.id.layout_center);
                CheckBox tos = (CheckBox) dialogView.findViewById(R.id.cb_tos);
                CheckBox email = (CheckBox) dialogView.findViewById(R.id.cb_email);
                CheckBox phone = (CheckBox) dialogView.findViewById(R.id.cb_phone);
                CheckBox chat = (CheckBox) dialogView.findViewById(R.id.cb_chat);

                Switch switch_plan = (Switch) dialogView.findViewById(R.id.switch_plan);
                switch_plan.setOnCheckedChangeListener(new SwitchListener(center, 6));

                TextView bt_ok = (TextView) dialogView.findViewById(R.id.bt_ok);
                bt_ok.setOnClickListener(new ShareSubmitListener(activity, switch_plan, tos, email, phone, chat, dialog));
                dialog.show();

                //控制dialog在窗口的高度和宽度
                Window win = dialog.getWindow();
                // getWindow() may return null, in which case bottom gravity, the top_shape
                // background and the full-width size are skipped and the dialog shows with default
                // placement.
                if (win != null) {
                    win.setGravity(Gravity.BOTTOM);
                    win.setBackgroundDrawable(activity.getDrawable(R.drawable.top_shape));
                    // 宽度全屏，高度包裹内容
                    win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                break;
            }
        }
    }
}
