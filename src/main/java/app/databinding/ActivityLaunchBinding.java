/*
 * Wraps the launch screen's root FrameLayout. No child views are looked up, so getRoot is all it
 * offers.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talrivan.cgm.R;

/** View binding of layout activity_launch (LaunchActivity). */
public final class ActivityLaunchBinding {
    private final FrameLayout rootView;

    private ActivityLaunchBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_launch, null, false));
    }

    public static ActivityLaunchBinding bind(View view) {
        // The cast throws ClassCastException if the given view is not a FrameLayout, such as the
        // root of another layout.
        return new ActivityLaunchBinding((FrameLayout) view);
    }
}
