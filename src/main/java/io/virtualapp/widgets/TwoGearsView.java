package io.virtualapp.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import io.virtualapp.R;

/**
 * Loading indicator, a plain placeholder: one solid square that turns while spinning.
 */
public class TwoGearsView extends View {
    private ObjectAnimator spin;

    public TwoGearsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void startSpin() {
        // Cancelling any earlier animator first means repeated calls never leave two animators
        // turning the view at once.
        stopSpin();
        spin = ObjectAnimator.ofFloat(this, View.ROTATION, 0, 360);
        spin.setDuration(2000);
        // With infinite repeats and a linear interpolator, the view turns at a steady 180 degrees
        // per second and does not slow at each 360-degree wrap.
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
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
        // An infinite animator would keep running after the view leaves the window, so it is
        // stopped here.
        stopSpin();
        super.onDetachedFromWindow();
    }
}
