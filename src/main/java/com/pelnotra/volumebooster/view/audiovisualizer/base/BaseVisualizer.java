package com.pelnotra.volumebooster.view.audiovisualizer.base;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelnotra.volumebooster.view.audiovisualizer.model.AnimSpeed;
import com.pelnotra.volumebooster.view.audiovisualizer.model.PaintStyle;
import com.pelnotra.volumebooster.view.audiovisualizer.utils.AVConstants;

/**
 * Base view for audio visualizers: holds the paint and the drawing options. Subclasses take the
 * captured audio bytes and draw them in onDraw.
 */
public abstract class BaseVisualizer extends View {
    protected Paint mPaint;
    protected int mColor = AVConstants.DEFAULT_COLOR;
    protected PaintStyle mPaintStyle = PaintStyle.FILL;
    protected float mStrokeWidth = AVConstants.DEFAULT_STROKE_WIDTH;
    protected float mDensity = AVConstants.DEFAULT_DENSITY;
    protected AnimSpeed mAnimSpeed = AnimSpeed.MEDIUM;

    public BaseVisualizer(Context context) {
        this(context, null);
    }

    public BaseVisualizer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVisualizer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        updatePaint();
    }

    /**
     * Sets the colour the visualizer is drawn with.
     */
    public void setColor(int color) {
        mColor = color;
        updatePaint();
        invalidate();
    }

    /**
     * Sets whether shapes are filled or drawn as outlines.
     */
    public void setPaintStyle(PaintStyle paintStyle) {
        mPaintStyle = paintStyle;
        updatePaint();
        invalidate();
    }

    /**
     * Hands over one capture of audio bytes and redraws. Null or empty captures are ignored.
     */
    public abstract void setRawAudioBytes(byte[] bytes);

    private void updatePaint() {
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(mPaintStyle == PaintStyle.FILL ? Paint.Style.FILL : Paint.Style.STROKE);
    }
}
