/*
 * Runs utils.KeyboardUtil.show on the EditText given at construction when run is called. The kind
 * chosen at construction only selects which activity class's static field is read into a local
 * before that call. Every branch, default included, ends in the same show call and returns.
 */
package app.ui;

import android.widget.EditText;

import com.talrivan.cgm.ui.user.UserInfoActivity;
import com.talrivan.cgm.ui.user.clock.AddFoodActivity;
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity;
import com.talrivan.cgm.ui.user.clock.InsulinTypeActivity;
import com.talrivan.cgm.ui.user.clock.SearchFoodActivity;
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity;
import com.talrivan.cgm.ui.user.clock.SportTypeActivity;

public final class HideKeyboardTask implements Runnable {
    /**
     * Cases 0 to 9 are handled explicitly; any other value, negative ones included, takes the
     * default branch, which reads SportTypeActivity.DEFAULT_INDEX.
     */
    public final int kind;
    public final EditText editText;

    public HideKeyboardTask(EditText editText, int index) {
        this.kind = index;
        this.editText = editText;
    }

    @Override
    public final void run() {
        // Read once into a local so that each branch passes the same instance captured by the
        // constructor.
        EditText editText = this.editText;
        switch (this.kind) {
            // Kinds 0 to 2 all read UserInfoActivity.defaultValue, kinds 3 and 4 read
            // AddFoodActivity.DEFAULT_POSITION, and kinds 5 and 6 read
            // AddMedicineActivity.DEFAULT_POSITION.
            case 0: {
                int i = UserInfoActivity.defaultValue;

                utils.KeyboardUtil.show(editText);
                return;
            }
            case 1: {
                int i = UserInfoActivity.defaultValue;

                utils.KeyboardUtil.show(editText);
                return;
            }
            case 2: {
                int i = UserInfoActivity.defaultValue;

                utils.KeyboardUtil.show(editText);
                return;
            }
            case 3: {
                int i = AddFoodActivity.DEFAULT_POSITION;

                utils.KeyboardUtil.show(editText);
                return;
            }
            case 4: {
                int i = AddFoodActivity.DEFAULT_POSITION;

                utils.KeyboardUtil.show(editText);
                return;
            }
            case 5: {
                int i = AddMedicineActivity.DEFAULT_POSITION;

                utils.KeyboardUtil.show(editText);
                return;
            }
            case 6: {
                int i = AddMedicineActivity.DEFAULT_POSITION;

                utils.KeyboardUtil.show(editText);
                return;
            }
            // Kinds 7, 8 and 9 each read a field of a different activity: InsulinTypeActivity,
            // SearchFoodActivity and SearchMedicineActivity in that order.
            case 7: {
                int i = InsulinTypeActivity.DEFAULT_INDEX;

                utils.KeyboardUtil.show(editText);
                return;
            }
            case 8: {
                int i = SearchFoodActivity.DEFAULT_CODE;

                utils.KeyboardUtil.show(editText);
                return;
            }
            case 9: {
                int i = SearchMedicineActivity.DEFAULT_CODE;

                utils.KeyboardUtil.show(editText);
                return;
            }
            default: {
                int i = SportTypeActivity.DEFAULT_INDEX;

                utils.KeyboardUtil.show(editText);
                return;
            }
        }
    }
}
