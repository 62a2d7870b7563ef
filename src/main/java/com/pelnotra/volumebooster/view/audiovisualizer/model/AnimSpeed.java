/*
 * Three speed levels, SLOW, MEDIUM and FAST, with ordinals 0 to 2.
 */
package com.pelnotra.volumebooster.view.audiovisualizer.model;

public enum AnimSpeed {
    SLOW,
    MEDIUM,
    FAST
}
