/*
 * Changes a title's text to the formatted date. The change is either immediate, or the old text
 * fades and slides out and TitleSwitchListener then sets the new text and slides it back in.
 * orientation 1 moves along X and any other value along Y. The interpolator, fade duration and
 * slide distance are shared with the listener.
 */
package app.calendar;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import l.b0_2;

public final class TitleAnimator {
    public final b0_2 view;
    public final DecelerateInterpolator interpolator = new DecelerateInterpolator(2);
    public final int slideDuration = 400;
    public final int fadeDuration;
    public final int slideDistance;
    public int orientation = 0;
    public long lastUpdate = 0;
    public CalendarDay currentDate = null;
    public format.TitleFormatter formatter;

    public TitleAnimator(b0_2 view) {
        this.view = view;
        Resources res = view.getResources();
        // Half the platform's short animation time, used for each of the two phases.
        fadeDuration = res.getInteger(android.R.integer.config_shortAnimTime) / 2;
        // 20 dp converted to pixels, e.g. 40 px on a display with density 2.
        slideDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics());
    }

    public final void setDate(long updateTime, CalendarDay date, boolean animate) {
        // Cancelling and resetting first means a new call starts from rest, even when the previous
        // switch is mid-animation.
        view.animate().cancel();
        setTranslation(view, 0);
        view.setAlpha(1f);
        lastUpdate = updateTime;
        final CharSequence label = formatter.format(date);
        if(!animate) {
            view.setText(label);
        } else {
            // With animate true, currentDate must have been set by an earlier call. A later date
            // gives dir 1, so with 40 px the old text moves to -40 and the new text comes in from
            // +40.
            int dir = currentDate.isBefore(date) ? 1 : -1;
            int offset = slideDistance * dir;
            ViewPropertyAnimator viewPropertyAnimator = view.animate();
            if(orientation == 1) {
                viewPropertyAnimator.translationX(-offset);
            } else {
                viewPropertyAnimator.translationY(-offset);
            }

            viewPropertyAnimator
                    .alpha(0)
                    .setDuration(fadeDuration)
                    .setInterpolator(interpolator)
                    .setListener(new TitleSwitchListener(this, label, offset))
                    .start();
        }

        currentDate = date;
    }

    public final void setTranslation(b0_2 v, int trans) {
        if(orientation == 1) {
            v.setTranslationX(trans);
        }
        else {
            v.setTranslationY(trans);
        }
    }
}
