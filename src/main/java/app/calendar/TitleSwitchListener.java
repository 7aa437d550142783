/*
 * Second phase of a title switch. When the fade-out ends, it shows the new text on the opposite
 * side at offset and animates it back to position 0 and full opacity, using the switcher's
 * duration and interpolator. A cancel instead resets translation and opacity.
 */
package app.calendar;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;

import l.b0_2;

public final class TitleSwitchListener
        extends BaseAnimatorListener {
    public final CharSequence text;
    public final int offset;
    public final TitleAnimator switcher;

    public TitleSwitchListener(TitleAnimator animator, CharSequence text, int offset) {
        this.switcher = animator;
        this.text = text;
        this.offset = offset;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        final TitleAnimator switcher = this.switcher;
        switcher.view.setText(text);
        final b0_2 view = switcher.view;
        // Jumping to +offset places the new text on the side opposite the one the old text left
        // by.
        switcher.setTranslation(view, offset);
        final ViewPropertyAnimator viewPropertyAnimator = view.animate();
        if(switcher.orientation == 1) {
            viewPropertyAnimator.translationX(0);
        } else {
            viewPropertyAnimator.translationY(0);
        }

        // The plain listener replaces this one on the view's animator, so the end of the fade-in
        // does not run this method again.
        viewPropertyAnimator
                .alpha(1)
                .setDuration(switcher.fadeDuration)
                .setInterpolator(switcher.interpolator)
                .setListener(new BaseAnimatorListener())
                .start();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Runs when setDate cancels a switch in progress; translation 0 and full opacity leave the
        // label readable.
        final TitleAnimator switcher = this.switcher;
        final b0_2 view = switcher.view;
        switcher.setTranslation(view, 0);
        view.setAlpha(1f);
    }
}
