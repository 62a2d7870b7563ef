/*
 * Property name strings that ObjectAnimator maps to View setters, e.g. "scaleX" to setScaleX, so
 * spelling must match exactly.
 */
package com.pelnotra.volumebooster.bassbooster.animation;

/**
 * View property names for ObjectAnimator.ofFloat.
 */
public class BaseObjectAnimator {
    public static final String TRANSLATION_Y = "translationY";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";
    public static final String ROTATION = "rotation";
    public static final String ALPHA = "alpha";
}
