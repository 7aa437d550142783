/*
 * Holds the guide overlay's views after one lookup each. inflate creates the tree without a
 * parent, and bind fills the five TextView fields from it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrivan.cgm.R;

/** View binding of layout activity_mask (MaskActivity): four guide cards and the done button. */
public final class ActivityMaskBinding {
    private final View rootView;
    public final TextView layout;
    public final TextView layout1;
    public final TextView layout2;
    public final TextView layout3;
    public final TextView textView;

    /**
     * Each field is null when its id is missing from root, because the constructor does not check.
     */
    private ActivityMaskBinding(View root) {
        rootView = root;
        layout = root.findViewById(R.id.layout);
        layout1 = root.findViewById(R.id.layout1);
        layout2 = root.findViewById(R.id.layout2);
        layout3 = root.findViewById(R.id.layout3);
        textView = root.findViewById(R.id.textView);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The root is detached, so the caller must attach getRoot() itself.
     */
    public static ActivityMaskBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_mask, null, false));
    }

    public static ActivityMaskBinding bind(View view) {
        return new ActivityMaskBinding(view);
    }
}
