package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.cgm.R;

/**
 * View binding of layout activity_login (LoginActivity).
 */
public final class ActivityLoginBinding {
    private final View rootView;
    /** Phone number field. */
    public final EditText phoneInput;
    /** SMS code field. */
    public final EditText codeInput;
    /** Password field. */
    public final EditText passwordEdit;
    /** Agreement check box. */
    public final CheckBox agreeCheck;
    /** Mode label (otp / with_password). */
    public final TextView modeLabel;
    /** Mode switch (with_sms / sms_code). */
    public final TextView modeSwitch;
    /** Forgot-password link and password row, shown in password mode. */
    public final TextView forgotPassword;
    public final RelativeLayout passwordLayout;
    /** Code row and its tip, shown in SMS mode. */
    public final RelativeLayout codeLayout;
    public final TextView codeTip;
    /** Error text of a failed sign-in. */
    public final TextView errorText;
    /** Phone number error. */
    public final TextView phoneError;
    /** Send-code button. */
    public final TextView sendCodeView;
    /** Sign-in button. */
    public final TextView loginButton;
    public final CheckBox passwordToggle;
    public final TextView userAgreement;
    public final TextView privacyPolicy;

    private ActivityLoginBinding(View root) {
        rootView = root;
        phoneInput = root.findViewById(R.id.phoneInput);
        codeInput = root.findViewById(R.id.codeInput);
        passwordEdit = root.findViewById(R.id.passwordEdit);
        agreeCheck = root.findViewById(R.id.agreeCheck);
        modeLabel = root.findViewById(R.id.modeLabel);
        modeSwitch = root.findViewById(R.id.modeSwitch);
        forgotPassword = root.findViewById(R.id.forgotPassword);
        passwordLayout = root.findViewById(R.id.passwordLayout);
        codeLayout = root.findViewById(R.id.codeLayout);
        codeTip = root.findViewById(R.id.codeTip);
        errorText = root.findViewById(R.id.errorText);
        phoneError = root.findViewById(R.id.phoneError);
        sendCodeView = root.findViewById(R.id.sendCodeView);
        loginButton = root.findViewById(R.id.loginButton);
        passwordToggle = root.findViewById(R.id.passwordToggle);
        userAgreement = root.findViewById(R.id.userAgreement);
        privacyPolicy = root.findViewById(R.id.privacyPolicy);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_login, null, false));
    }

    public static ActivityLoginBinding bind(View view) {
        return new ActivityLoginBinding(view);
    }
}
