/*
 * Runs a TranslateAnimation on a view and manages visibility around it: slideIn makes the view
 * visible before the move, and slideOut hides it once the move ends. The deltas are absolute pixel
 * offsets from the view's laid-out position, passed straight to TranslateAnimation, and duration
 * is in milliseconds.
 */
package com.zalrerix.tyw2concept.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in (shown from the start) or out (hidden at the end) by the given deltas.
 */
public class MySlideBtnAnimation {

    public static void slideIn(View view, int duration, float fromX, float toX, float fromY, float toY) {
        // Made visible first; an animation on a GONE view would not be seen.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(translate(duration, fromX, toX, fromY, toY));
    }

    public static void slideOut(final View view, int duration, float fromX, float toX, float fromY, float toY) {
        Animation animation = translate(duration, fromX, toX, fromY, toY);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not fill after, so the view would jump back to its laid-out
                // position when it ends; hiding it here keeps it from reappearing there.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private static Animation translate(int duration, float fromX, float toX, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        return animation;
    }
}
