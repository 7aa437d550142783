/*
 * Holds the privacy screen's back label and WebView, each found once by id in bind. The WebView is
 * only referenced here; what it loads is left to the caller.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrivan.cgm.R;

/** View binding of layout activity_privacy (PrivacyActivity): back and the agreement page. */
public final class ActivityPrivacyBinding {
    private final View rootView;
    public final TextView backView;
    public final WebView webView;

    private ActivityPrivacyBinding(View root) {
        rootView = root;
        backView = root.findViewById(R.id.backView);
        webView = root.findViewById(R.id.webView);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityPrivacyBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_privacy, null, false));
    }

    /**
     * Accepts any view, and missing ids leave null fields.
     */
    public static ActivityPrivacyBinding bind(View view) {
        return new ActivityPrivacyBinding(view);
    }
}
