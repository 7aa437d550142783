package app.viewmodel;

import android.content.DialogInterface;

/* Left out: app.ui.ActivityHolder, which nothing defines (README)
import app.ui.ActivityHolder;
*/
import com.talrivan.cgm.MainActivity;

/**
 * Kind 0 needs a FileOpenAction as target (a mismatch throws ClassCastException on click); other
 * kinds do nothing.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener2(Object target,int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object object = this.target;
        // 区分两种不同类型的点击逻辑
        int kindValue = this.kind;
        switch (kindValue) {
            // The button index is ignored; any button click runs the action.
            case 0:
                int DEFAULT_FLAG = MainActivity.DEFAULT_FLAG;
                ((FileOpenAction) object).invoke();
                return;
            default:
                /* Left out: app.ui.ActivityHolder, which nothing defines (README)
                ((ActivityHolder)object).activity.finish();
                */
        }

    }

}
