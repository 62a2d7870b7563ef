/*
 * Two paint modes, OUTLINE and FILL, with ordinals 0 and 1.
 */
package com.pelnotra.volumebooster.view.audiovisualizer.model;

public enum PaintStyle {
    OUTLINE,
    FILL
}
