/*
 * Two placement choices, TOP and BOTTOM, with ordinals 0 and 1.
 */
package com.pelnotra.volumebooster.view.audiovisualizer.model;

public enum PositionGravity {
    TOP,
    BOTTOM
}
