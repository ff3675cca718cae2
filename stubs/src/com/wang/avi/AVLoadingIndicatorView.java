// Stand-in for the AVLoadingIndicatorView widget: a plain spinning-dot indicator.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The indicator name and colour attributes are ignored: one fixed blue dot circles, unlike the
 * library's chosen indicator.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(33, 150, 243));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        double a = Math.toRadians(angle);
        canvas.drawCircle(getWidth() / 2f + (float) Math.cos(a) * r * 0.6f,
                getHeight() / 2f + (float) Math.sin(a) * r * 0.6f, r * 0.3f, paint);
        angle = (angle + 30) % 360;
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(80);
        }
    }
}
