package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.cgm.R;

/**
 * View binding of layout activity_login (LoginActivity). The callers read some views under two
 * names: v = phoneInput, e = codeInput, t = passwordEdit, c = errorText, n = sendCodeView.
 */
public final class ActivityLoginBinding {
    private final View rootView;
    /** Phone number field. */
    public final EditText v;
    public final EditText phoneInput;
    /** SMS code field. */
    public final EditText e;
    public final EditText codeInput;
    /** Password field. */
    public final EditText t;
    public final EditText passwordEdit;
    /** Agreement check box. */
    public final CheckBox p;
    /** Mode label (otp / with_password). */
    public final TextView r;
    /** Mode switch (with_sms / sms_code). */
    public final TextView o;
    /** Forgot-password link and password row, shown in password mode. */
    public final TextView x;
    public final RelativeLayout k;
    /** Code row and its tip, shown in SMS mode. */
    public final RelativeLayout d;
    public final TextView w;
    /** Error text of a failed sign-in. */
    public final TextView c;
    public final TextView errorText;
    /** Phone number error. */
    public final TextView u;
    /** Send-code button. */
    public final TextView n;
    public final TextView sendCodeView;
    /** Sign-in button. */
    public final TextView q;
    public final CheckBox passwordToggle;
    public final TextView userAgreement;
    public final TextView privacyPolicy;

    private ActivityLoginBinding(View root) {
        rootView = root;
        v = phoneInput = root.findViewById(R.id.phoneInput);
        e = codeInput = root.findViewById(R.id.codeInput);
        t = passwordEdit = root.findViewById(R.id.passwordEdit);
        p = root.findViewById(R.id.agreeCheck);
        r = root.findViewById(R.id.modeLabel);
        o = root.findViewById(R.id.modeSwitch);
        x = root.findViewById(R.id.forgotPassword);
        k = root.findViewById(R.id.passwordLayout);
        d = root.findViewById(R.id.codeLayout);
        w = root.findViewById(R.id.codeTip);
        c = errorText = root.findViewById(R.id.errorText);
        u = root.findViewById(R.id.phoneError);
        n = sendCodeView = root.findViewById(R.id.sendCodeView);
        q = root.findViewById(R.id.loginButton);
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
