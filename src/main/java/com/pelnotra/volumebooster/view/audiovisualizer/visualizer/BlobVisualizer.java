package com.pelnotra.volumebooster.view.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pelnotra.volumebooster.view.audiovisualizer.base.BaseVisualizer;
import com.pelnotra.volumebooster.view.audiovisualizer.utils.AVConstants;

/**
 * A closed, smooth blob around the view centre. Each blob point samples the waveform: silence
 * gives a circle, louder samples push the point outwards or pull it inwards.
 */
public class BlobVisualizer extends BaseVisualizer {
    private static final int MIN_POINTS = 3;
    private static final int MAX_POINTS = 60;

    private final Path mPath = new Path();
    // Radius of each point as a fraction from 0 (innermost) to 1 (outermost); null before data.
    private float[] mRadii;

    public BlobVisualizer(Context context) {
        super(context);
    }

    public BlobVisualizer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlobVisualizer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves each blob point toward the new capture: in one capture at FAST, over two at MEDIUM and
     * over MAX_ANIM_BATCH_COUNT captures at SLOW. The first capture is taken as it is.
     */
    @Override
    public void setRawAudioBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        int count = Math.max(MIN_POINTS, Math.round(MAX_POINTS * mDensity));
        float step;
        switch (mAnimSpeed) {
            case SLOW:
                step = 1f / AVConstants.MAX_ANIM_BATCH_COUNT;
                break;
            case MEDIUM:
                step = 0.5f;
                break;
            default:
                step = 1f;
                break;
        }
        boolean first = mRadii == null;
        if (first) {
            mRadii = new float[count];
        }
        for (int i = 0; i < count; i++) {
            // Waveform bytes are unsigned 8-bit samples with 128 as silence.
            int sample = (bytes[i * bytes.length / count] & 0xFF) - 128;
            float target = 0.5f + sample / 256f;
            mRadii[i] = first ? target : mRadii[i] + (target - mRadii[i]) * step;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadii == null) {
            return;
        }
        int count = mRadii.length;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = Math.min(cx, cy) - mStrokeWidth;
        float minRadius = half * 0.3f;
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            float r = minRadius + mRadii[i] * (half - minRadius);
            xs[i] = cx + (float) (r * Math.cos(angle));
            ys[i] = cy + (float) (r * Math.sin(angle));
        }
        // Closed Catmull-Rom spline through the points, drawn as cubic Bezier segments.
        mPath.reset();
        mPath.moveTo(xs[0], ys[0]);
        for (int i = 0; i < count; i++) {
            int p0 = (i + count - 1) % count;
            int p2 = (i + 1) % count;
            int p3 = (i + 2) % count;
            mPath.cubicTo(xs[i] + (xs[p2] - xs[p0]) / 6, ys[i] + (ys[p2] - ys[p0]) / 6,
                    xs[p2] - (xs[p3] - xs[i]) / 6, ys[p2] - (ys[p3] - ys[i]) / 6,
                    xs[p2], ys[p2]);
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
