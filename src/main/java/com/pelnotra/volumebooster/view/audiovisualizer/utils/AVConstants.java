/*
 * Default values for the audio visualizer: a batch limit of 4, black as color, density 0.25 and
 * stroke width 6.0.
 */
package com.pelnotra.volumebooster.view.audiovisualizer.utils;

import android.graphics.Color;

public class AVConstants {
    public static final int MAX_ANIM_BATCH_COUNT = 4;
    public static final int DEFAULT_COLOR = Color.BLACK;
    public static final float DEFAULT_DENSITY = 0.25f;
    public static final float DEFAULT_STROKE_WIDTH = 6.0f;
}
