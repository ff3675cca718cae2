/*
 * Draws a vertical track whose lower part, from the bottom up to the progress point, uses the
 * select paint and whose upper part uses the unselect paint. An optional thumb bitmap is centred
 * on that point. Touches become progress through progressAt, are clamped by setProgress and
 * redrawn through invalidate.
 */
package com.belteria.online.radio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical slider from 0 (bottom) to 100 (top). Dragging it reports onStart, onProgress and onStop
 * to the listener; setProgress from code reports nothing.
 */
public class EasySeekBar extends View {

    public interface SlideChangeListener {
        void onStart(EasySeekBar slideView, int progress);

        void onProgress(EasySeekBar slideView, int progress);

        void onStop(EasySeekBar slideView, int progress);
    }

    private static final int MAX = 100;
    private final Paint unselectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap thumb;
    private int progress;
    private SlideChangeListener listener;

    /**
     * Only the XML-inflation constructor exists. The colours and the 4 dp width set here are
     * defaults that the setters replace.
     */
    public EasySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        unselectPaint.setColor(0x99000000);
        selectPaint.setColor(0xFF2196F3);
        setInnerProgressWidth(4);
    }

    public void setUnSelectColor(int color) {
        unselectPaint.setColor(color);
        invalidate();
    }

    public void setSelectColor(int color) {
        selectPaint.setColor(color);
        invalidate();
    }

    /**
     * Converts dp to pixels by screen density; for example, 4 dp at density 2 becomes an 8 px
     * stroke for both parts.
     */
    public void setInnerProgressWidth(int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        unselectPaint.setStrokeWidth(px);
        selectPaint.setStrokeWidth(px);
        invalidate();
    }

    /**
     * Drawn at its own pixel size. If the resource cannot be decoded, the bitmap is null and no
     * thumb is drawn.
     */
    public void setThumb(int resId) {
        thumb = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setOnSlideChangeListener(SlideChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Maps a touch y inside the padded height to progress. For example, height 220 with padding 10
     * on each side gives h 200, and y 60 gives (210 - 60) * 100 / 200 = 75. Before layout, when h
     * is not positive, progress stays as it is.
     */
    private int progressAt(float y) {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (h <= 0) {
            return progress;
        }
        float fromBottom = getHeight() - getPaddingBottom() - y;
        return Math.max(0, Math.min(MAX, Math.round(fromBottom * MAX / h)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag. The press itself leaves
                // progress unchanged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStart(this, progress);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getY()));
                if (listener != null) {
                    listener.onProgress(this, progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position sets the final value, so a tap without movement still moves
                // the slider.
                setProgress(progressAt(event.getY()));
                if (listener != null) {
                    listener.onProgress(this, progress);
                    listener.onStop(this, progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Progress 0 puts y at the bottom and 100 at the top. With top 10, bottom 210 and progress
        // 25, y = 210 - 200 * 25 / 100 = 160.
        float y = bottom - (bottom - top) * progress / MAX;
        canvas.drawLine(x, top, x, y, unselectPaint);
        canvas.drawLine(x, y, x, bottom, selectPaint);
        if (thumb != null) {
            canvas.drawBitmap(thumb, x - thumb.getWidth() / 2f, y - thumb.getHeight() / 2f, null);
        }
    }
}
