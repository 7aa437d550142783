/*
 * Wraps one inflated view tree and looks its two views up once, in the constructor. inflate builds
 * the tree and bind wraps an existing one. Callers then read the public fields.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrivan.cgm.R;

/** View binding of layout activity_plan (PlanActivity): the title and the back button. */
public final class ResultCallback {
    private final View rootView;
    public final TextView titleView;
    public final TextView layout;

    private ResultCallback(View root) {
        rootView = root;
        titleView = root.findViewById(R.id.titleView);
        layout = root.findViewById(R.id.backLayout);
    }

    public View getRoot() {
        return rootView;
    }

    public static ResultCallback inflate(LayoutInflater inflater) {
        // With no parent given, the root is not attached and gets no container layout params, so
        // the caller must add getRoot() to a window or view itself.
        return bind(inflater.inflate(R.layout.activity_plan, null, false));
    }

    public static ResultCallback bind(View view) {
        return new ResultCallback(view);
    }
}
