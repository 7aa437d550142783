package app.viewmodel;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.talrivan.cgm.PlanActivity;
import com.talrivan.cgm.ui.device.OriginalDataActivity;
import com.talrivan.cgm.ui.login.PrivacyActivity;
import com.talrivan.cgm.ui.realtime.DeviceActivity;
import com.talrivan.cgm.ui.realtime.EventActivity;
import com.talrivan.cgm.ui.realtime.EventRecordActivity;
import com.talrivan.cgm.ui.user.clock.DietAnalysisActivity;
import com.talrivan.cgm.ui.user.remind.RemindLowestActivity;
import com.talrivan.cgm.ui.user.share.ShareSettingActivity;
import com.talrivan.cgm.ui.views.FullScreenImageDialog;

/* Left out with tags 2-4 of onClick (Material TextInputLayout end-icon internals, no public counterpart)
import app.textwatch.ActionDialog;
import app.textwatch.EditTextHolder;
import app.textwatch.PasswordField;
*/

/**
 * One click listener for many owner types. action decides how owner is cast, so a mismatched pair
 * throws ClassCastException when clicked.
 */
public final class ClickAction implements View.OnClickListener {
    // Selects which owner type and click behaviour this listener handles.
    public final int action;
    public final Object owner;

    public ClickAction(Object obj, int i) {
        this.action = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        /* Left out with tags 2-4 below (Material end-icon internals)
        ActionDialog actionDialog;
        */
        EditText editText;
        Object obj = this.owner;
        switch (this.action) {
            case 0:
                PlanActivity planActivity = (PlanActivity) obj;
                int i = PlanActivity.defaultType;
                planActivity.finish();
                return;
            case 1:
                PopupWindow popupWindow = (PopupWindow) obj;
                popupWindow.dismiss();
                return;
            /* Left out (README "Files left out for good"): tags 2-4 are Material TextInputLayout end-icon roles (clear-text, dropdown, password-toggle delegates, merged here by R8); their classes (app.textwatch.*) are Material internals with no public counterpart and no app code builds ClickAction with these tags
            case 2:
                EditTextHolder editTextHolder = (EditTextHolder) obj;
                // Clears the text and refreshes the state only when an EditText is attached. With
                // none attached, the click does nothing.
                if (editTextHolder.editText != null && (editText = editTextHolder.editText) != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    editTextHolder.refreshState();
                    return;
                }
                return;
            case 3:
                actionDialog = (ActionDialog) obj;
                actionDialog.onIconClicked();
                return;
            case 4:
                // Toggles between masked and plain text. A PasswordTransformationMethod is
                // removed, and anything else, including none, is replaced by one.
                PasswordField passwordField = (PasswordField) obj;
                TextView textView = passwordField.textView;
                if (textView != null) {
                    // The caret position is saved first because changing the transformation method
                    // can move it.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordField.textView;
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordField.textView.setTransformationMethod(null);
                    } else {
                        passwordField.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd returns -1 when there is no selection, and in that case
                    // nothing is restored.
                    if (selectionEnd >= 0) {
                        passwordField.textView.setSelection(selectionEnd);
                    }
                    // The refresh runs after the toggle, so it sees the new transformation method.
                    passwordField.refreshState();
                    return;
                }
                return;
            */
            case 5:
                OriginalDataActivity originalDataActivity = (OriginalDataActivity) obj;
                int i4 = OriginalDataActivity.PLACEHOLDER_FLAG;
                originalDataActivity.finish();
                return;
            case 6:
                PrivacyActivity privacyActivity = (PrivacyActivity) obj;
                int i5 = PrivacyActivity.DEFAULT_FLAG;
                privacyActivity.finish();
                return;
            case 7:
                DeviceActivity deviceActivity = (DeviceActivity) obj;
                int i6 = DeviceActivity.NONE;
                deviceActivity.finish();
                return;
            case 8:
                EventActivity eventActivity = (EventActivity) obj;
                int i7 = EventActivity.NONE;
                eventActivity.finish();
                return;
            case 9:
                EventRecordActivity eventRecordActivity = (EventRecordActivity) obj;
                int i8 = EventRecordActivity.NONE;
                eventRecordActivity.finish();
                return;
            case 10:
                DietAnalysisActivity dietAnalysisActivity = (DietAnalysisActivity) obj;
                int i9 = DietAnalysisActivity.DEFAULT_VALUE;
                dietAnalysisActivity.finish();
                return;
            case 11:
                RemindLowestActivity remindLowestActivity = (RemindLowestActivity) obj;
                int i10 = RemindLowestActivity.NONE;
                remindLowestActivity.finish();
                return;
            case 12:
                ShareSettingActivity shareSettingActivity = (ShareSettingActivity) obj;
                int i11 = ShareSettingActivity.DEFAULT_VALUE;
                shareSettingActivity.finish();
                return;
            /* Left out (README "Files left out for good"): tag 13 calls androidx DialogFragment's private dismissInternal and the default tag MaterialDatePicker's private getDateSelector (Material's own listener roles, merged here by R8); neither compiles against the published libraries and no app code builds ClickAction with these tags
            case 13:
                ((FullScreenImageDialog) obj).dismissInternal(false, false);
                return;
            default:
                ((MaterialDatePicker) obj).getDateSelector();
                throw null;
            */
        }
    }
}
