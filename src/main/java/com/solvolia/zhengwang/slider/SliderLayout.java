/*
 * Shows a self-advancing banner of slides with a row of dots for the current one. addSlider feeds
 * mSlides, which the pager's adapter reads directly. Each add, a page change and attaching to the
 * window all pass through updateIndicator or startCycle. startCycle keeps at most one pending
 * mNext on the main-thread handler, and mNext reposts itself after each move.
 */
package com.solvolia.zhengwang.slider;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvolia.zhengwang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a pager of slides with a row of dots showing the current one. While it is attached
 * and holds slides it moves to the next slide (wrapping round) every setDuration ms.
 */
public class SliderLayout extends FrameLayout {
    /** Page animations. The r7 ViewPager has no page transformers, so pages always slide plainly. */
    public enum Transformer {
        Accordion
    }

    public enum PresetIndicators {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<BaseSliderView> mSlides = new ArrayList<BaseSliderView>();
    private final ViewPagerEx mPager;
    private final TextView mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDuration = 4000;
    /**
     * Reschedules itself after each move, so one post drives the whole cycle. For example, with 3
     * slides on index 2, (2 + 1) % 3 gives 0 and the banner wraps to the first slide.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mSlides.isEmpty()) return;
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSlides.size(), true);
            mHandler.postDelayed(this, mDuration);
        }
    };
    /**
     * Reads mSlides live, so callers must call notifyDataSetChanged after changing the list, as
     * addSlider does.
     */
    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSlides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Returns the slide's cached view as the page key, which is why isViewFromObject can
        // compare by identity.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mSlides.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPagerEx(context);
        // The fixed id gives the pager a stable identity in the view hierarchy.
        mPager.setId(R.id.daimajia_slider_viewpager);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setTextSize(10);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                PresetIndicators.Center_Bottom.gravity));
        // Routed through ViewPagerEx's list rather than replacing its listener, so this can sit
        // alongside callers' listeners.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /**
     * Each add rebuilds the dots and restarts the countdown from a full mDuration.
     */
    public void addSlider(BaseSliderView slider) {
        mSlides.add(slider);
        mAdapter.notifyDataSetChanged();
        updateIndicator();
        startCycle();
    }

    public void setPresetTransformer(Transformer transformer) {
        // Nothing to set: see Transformer.
    }

    /**
     * The cast holds because the indicator was added with FrameLayout params in the constructor.
     */
    public void setPresetIndicator(PresetIndicators indicator) {
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = indicator.gravity;
        mIndicator.requestLayout();
    }

    /** Sets the time between automatic slide changes and restarts the countdown. */
    public void setDuration(long duration) {
        mDuration = duration;
        startCycle();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        mPager.addOnPageChangeListener(listener);
    }

    /**
     * Draws one filled dot for the current item and hollow dots for the others. For example, 3
     * slides with item 1 current gives ○●○.
     */
    private void updateIndicator() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < mSlides.size(); i++)
            dots.append(i == mPager.getCurrentItem() ? '\u25CF' : '\u25CB');
        mIndicator.setText(dots);
    }

    /**
     * Removing first stops a second chain of mNext from starting when this runs again. An empty
     * banner never schedules mNext.
     */
    private void startCycle() {
        mHandler.removeCallbacks(mNext);
        if (!mSlides.isEmpty()) mHandler.postDelayed(mNext, mDuration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle so the handler never advances a detached pager. onAttachedToWindow
        // starts it again.
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
