/*
 * Slides a view vertically by its own height. slideOut moves it down from its place over 500 ms
 * and reports progress to the caller's listener. slideIn makes the view visible first, then moves
 * it up from one height below over 300 ms. Heights are read at call time, so a view not yet laid
 * out has height 0 and does not move.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animation utilities
 */
public class SlideAnimations {

    public static long slideOutDuration;
    public static long slideInDuration;


    public static void slideOut(View view, Animation.AnimationListener listener) {

        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight()
        );

        animate.setDuration(500);
        // Nothing here hides the view afterwards. The caller's listener decides what happens at
        // the end.
        animate.setAnimationListener(listener);
        view.startAnimation(animate);
    }

    public static void slideIn(View sideView) {

        sideView.setVisibility(View.VISIBLE);

        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                sideView.getHeight(),
                0);

        animate.setDuration(300);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sideView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        sideView.startAnimation(animate);
    }


}
