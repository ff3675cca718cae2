// Stand-in for the Croller rotary knob: a round knob whose angle (0..300 degrees, from the bottom left)
// sets a progress from 0 to max, told to its listener.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only the View attributes reach super. The library reads its own XML attributes (max, colours,
 * label) from attrs, so here each knob keeps max 100 and fixed colours.
 */
public class Croller extends View {
    private static final float SWEEP = 300f;
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private OnCrollerChangeListener listener;

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        back.setColor(Color.rgb(96, 125, 139));
        mark.setColor(Color.WHITE);
        mark.setStrokeWidth(6f);
    }

    public void setMax(int max) {
        this.max = max;
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        int clamped = Math.max(0, Math.min(max, progress));
        if (clamped != this.progress) {
            this.progress = clamped;
            if (listener != null) {
                listener.onProgressChanged(this, clamped);
            }
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setOnCrollerChangeListener(OnCrollerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Angle measured clockwise from the knob's start at the bottom left (120 degrees on screen).
                double deg = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
                double fromStart = (deg - 120 + 720) % 360;
                if (fromStart <= SWEEP) {
                    setProgress((int) Math.round(fromStart / SWEEP * max));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        canvas.drawCircle(cx, cy, r, back);
        double a = Math.toRadians(120 + SWEEP * progress / Math.max(1, max));
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, mark);
    }
}
