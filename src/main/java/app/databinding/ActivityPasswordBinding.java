/*
 * Binds the password reset form. bind looks up each view once by id, and the activity then reads
 * inputs, error labels, toggles and the submit button through the public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivan.cgm.R;

/**
 * View binding of layout activity_password (PasswordActivity).
 */
public final class ActivityPasswordBinding {
    private final View rootView;
    /** Phone number field. */
    public final EditText accountInput;
    public final TextView accountError;
    /** SMS code field. */
    public final EditText codeInput;
    /** Send-code button, enabled by a valid phone number. */
    public final TextView sendCodeView;
    /** New password and its confirmation. */
    public final EditText passwordInput;
    public final TextView passwordError;
    public final EditText passwordConfirmInput;
    public final CheckBox passwordToggle;
    public final CheckBox passwordConfirmToggle;
    public final TextView submitButton;

    /**
     * Lookups run once, here. An id that is not in the layout leaves its field null.
     */
    private ActivityPasswordBinding(View root) {
        rootView = root;
        accountInput = root.findViewById(R.id.accountInput);
        accountError = root.findViewById(R.id.accountError);
        codeInput = root.findViewById(R.id.codeInput);
        sendCodeView = root.findViewById(R.id.sendCodeView);
        passwordInput = root.findViewById(R.id.passwordInput);
        passwordError = root.findViewById(R.id.passwordError);
        passwordConfirmInput = root.findViewById(R.id.passwordConfirmInput);
        passwordToggle = root.findViewById(R.id.passwordToggle);
        passwordConfirmToggle = root.findViewById(R.id.passwordConfirmToggle);
        submitButton = root.findViewById(R.id.submitButton);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent with attachToRoot false, so no parent layout params are applied to the
     * root and the caller must attach getRoot itself.
     */
    public static ActivityPasswordBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_password, null, false));
    }

    /**
     * Accepts any view without validation. Fields come out null wherever that view's tree lacks
     * the ids.
     */
    public static ActivityPasswordBinding bind(View view) {
        return new ActivityPasswordBinding(view);
    }
}
