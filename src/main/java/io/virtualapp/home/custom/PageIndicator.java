/*
 * Adds one small round dot per page to a horizontal layout. As the pager's page-change listener,
 * it repaints every dot on each selection so that only the dot at the selected index uses the
 * primary colour and the rest are grey. Painting walks all children of the layout, so the layout
 * should hold only these dots.
 */
package io.virtualapp.home.custom;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import io.virtualapp.R;
import io.virtualapp.abs.ui.TaskExecutor;

/**
 * One dot per page in the given layout; the dot of the shown page is filled.
 */
public class PageIndicator implements ViewPager.OnPageChangeListener {
    private final LinearLayout layout;
    private final int selectedColor;

    public PageIndicator(Activity activity, LinearLayout layout, int count, int start) {
        this.layout = layout;
        selectedColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        // The dots are 8 dp square with half that as margin on each side, so their centres sit 16
        // dp apart.
        int size = TaskExecutor.dpToPx(activity, 8);
        for (int i = 0; i < count; i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(lp);
            layout.addView(dot);
        }
        // No dot has a background until this first paint. A start outside 0 to count-1 leaves
        // every dot grey.
        onPageSelected(start);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            // A fresh drawable per dot per call, so no two dots share a drawable.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? selectedColor : 0xFFBDBDBD);
            layout.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Only the settled selection changes the dots; scroll offsets and state changes are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
