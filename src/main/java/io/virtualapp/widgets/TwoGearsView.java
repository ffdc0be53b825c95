package io.virtualapp.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import io.virtualapp.R;

/**
 * Loading indicator: two meshing gears that turn while spinning.
 */
public class TwoGearsView extends View {
    private static final int TEETH = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator spin;
    private float angle;

    public TwoGearsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        paint.setStyle(Paint.Style.STROKE);
    }

    public void startSpin() {
        stopSpin();
        spin = ValueAnimator.ofFloat(0, 360);
        spin.setDuration(2000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        spin.start();
    }

    public void stopSpin() {
        if (spin != null) {
            spin.cancel();
            spin = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpin();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 2f, getHeight()) / 2f;
        paint.setStrokeWidth(r / 4);
        drawGear(canvas, r, r, r * 0.7f, angle);
        drawGear(canvas, r * 2.4f, r * 1.2f, r * 0.7f, -angle - 360f / TEETH / 2);
    }

    private void drawGear(Canvas canvas, float cx, float cy, float radius, float rotation) {
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        canvas.drawCircle(cx, cy, radius, paint);
        for (int i = 0; i < TEETH; i++) {
            canvas.drawLine(cx, cy - radius, cx, cy - radius * 1.35f, paint);
            canvas.rotate(360f / TEETH, cx, cy);
        }
        canvas.restore();
    }
}
