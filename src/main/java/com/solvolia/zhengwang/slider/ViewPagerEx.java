/*
 * Wraps a support ViewPager so that any number of page listeners can follow it. The constructor
 * installs one forwarding listener, and that listener passes each scroll, selection and state
 * event to every listener in the list, in the order they were added.
 */
package com.solvolia.zhengwang.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The slider's pager: a support ViewPager that lets several listeners follow its pages
 * (the r7 ViewPager itself keeps only one).
 */
public class ViewPagerEx extends ViewPager {
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private final List<ViewPager.OnPageChangeListener> listeners = new ArrayList<ViewPager.OnPageChangeListener>();

    public ViewPagerEx(Context context) {
        super(context);
        // This forwarder is the only route to the list. Calling setOnPageChangeListener on this
        // pager elsewhere would replace it and silence every added listener.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Iterating over a copy lets a listener add another during dispatch without a
                // ConcurrentModificationException. The new listener hears the next event, not this
                // one.
                for (ViewPager.OnPageChangeListener l : new ArrayList<ViewPager.OnPageChangeListener>(listeners))
                    l.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                for (ViewPager.OnPageChangeListener l : new ArrayList<ViewPager.OnPageChangeListener>(listeners))
                    l.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener l : new ArrayList<ViewPager.OnPageChangeListener>(listeners))
                    l.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Accepts any ViewPager listener. Adding the same one twice makes it fire twice per event.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        listeners.add(listener);
    }
}
