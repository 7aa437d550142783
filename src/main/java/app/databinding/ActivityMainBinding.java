/*
 * Binds the main screen. bind casts the given view to the root LinearLayout and looks up the
 * bottom navigation once, then hands both to the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talrivan.cgm.R;

/** View binding of layout activity_main (MainActivity): the nav host and the bottom navigation. */
public final class ActivityMainBinding {
    private final LinearLayout rootView;
    public final BottomNavigationView bottomNavigation;

    private ActivityMainBinding(LinearLayout rootView, BottomNavigationView bottomNavigation) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View view) {
        // The cast fails for a root that is not a LinearLayout. A layout without bottom_navigation
        // leaves bottomNavigation null.
        return new ActivityMainBinding((LinearLayout) view, view.findViewById(R.id.bottom_navigation));
    }
}
