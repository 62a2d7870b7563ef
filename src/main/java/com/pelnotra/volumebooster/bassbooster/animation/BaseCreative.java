/*
 * Animators are added to a list first, and the repeat setters then walk that list.
 * startAnimationTogether hands the whole list to the single AnimatorSet and starts it. Repeat
 * settings therefore reach only animators added before those setters are called, so add every
 * animator before setting repeats and starting.
 */
package com.pelnotra.volumebooster.bassbooster.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects animators and plays them together as one AnimatorSet. A duration set here applies to
 * all of them; without it each keeps its own.
 */
public class BaseCreative {
    private final AnimatorSet animatorSet = new AnimatorSet();
    private final List<Animator> animators = new ArrayList<>();

    public void addAnimator(Animator animator) {
        animators.add(animator);
    }

    /**
     * The set passes this duration to each child when it starts, overriding the children's own
     * values.
     */
    public void setDuration(long duration) {
        animatorSet.setDuration(duration);
    }

    public void addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
    }

    /**
     * Only ValueAnimator instances take a repeat count, so any other Animator in the list, such as
     * a nested AnimatorSet, is skipped silently.
     */
    public void setRepeatCountAll(int count) {
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(count);
            }
        }
    }

    public void setRepeatModeAll(int mode) {
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatMode(mode);
            }
        }
    }

    public void startAnimationTogether() {
        animatorSet.playTogether(animators);
        animatorSet.start();
    }
}
