package com.volume.increase.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob with a progress of 0 to 18, shown as an arc of 270 degrees that runs clockwise
 * from the bottom left to the bottom right, with a label in the middle. Dragging around the
 * knob changes the progress.
 */
public class BassboostCircleView extends View {
    /** Called with the new progress each time a touch changes it. */
    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private static final int MAX = 18;
    // Canvas angles: 0 is three o'clock and angles grow clockwise.
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int COLOR_TRACK = 0xFF263238, COLOR_ACTIVE = 0xFF00E5FF, COLOR_KNOB = 0xFF37474F;
    private static final int COLOR_LABEL = 0xFFFFFFFF, COLOR_DISABLED = 0xFF757575, COLOR_LABEL_DISABLED = 0xFF9E9E9E;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String label = "";
    private int progress;
    private onProgressChangedListener listener;

    public BassboostCircleView(Context context) {
        this(context, null);
    }

    public BassboostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(COLOR_TRACK);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setLabelSize(int px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    /** Sets the progress (clamped to 0..18) without calling the listener. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    /** False greys the knob and makes it ignore touches; true restores both. */
    public void setEnableView(boolean enable) {
        setEnabled(enable);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = centerX();
        float cy = centerY();
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float stroke = radius * 0.12f;
        float dotRadius = radius * 0.1f;
        float ring = radius - dotRadius;
        boolean enabled = isEnabled();
        int active = enabled ? COLOR_ACTIVE : COLOR_DISABLED;

        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(active);
        oval.set(cx - ring, cy - ring, cx + ring, cy + ring);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        float sweep = SWEEP_ANGLE * progress / MAX;
        canvas.drawArc(oval, START_ANGLE, sweep, false, arcPaint);

        fillPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, cy, ring - stroke / 2f - radius * 0.08f, fillPaint);

        // Indicator dot at the end of the progress arc.
        double angle = Math.toRadians(START_ANGLE + sweep);
        fillPaint.setColor(active);
        canvas.drawCircle(cx + ring * (float) Math.cos(angle), cy + ring * (float) Math.sin(angle),
                dotRadius, fillPaint);

        textPaint.setColor(enabled ? COLOR_LABEL : COLOR_LABEL_DISABLED);
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(label, cx, baseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            trackTouch(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Maps the touch angle around the centre onto the arc. A touch in the gap at the bottom
     * snaps to the nearer end: the left half gives 0, the right half gives 18.
     */
    private void trackTouch(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
        double along = ((angle - START_ANGLE) % 360 + 360) % 360;
        int value;
        if (along <= SWEEP_ANGLE) {
            value = (int) Math.round(along / SWEEP_ANGLE * MAX);
        } else {
            value = along < (SWEEP_ANGLE + 360) / 2 ? MAX : 0;
        }
        if (value != progress) {
            setProgress(value);
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }
}
