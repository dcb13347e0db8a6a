package com.solvolia.zhengwang.slider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One page of a SliderLayout: a picture loaded from a URL, with a click listener and a bundle
 * for the caller's own data. Subclasses build the page's view.
 */
public abstract class BaseSliderView {
    /**
     * Fit is the only choice; FIT_XY stretches the picture to fill the page without keeping its
     * aspect ratio.
     */
    public enum ScaleType {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType type;

        ScaleType(ImageView.ScaleType type) {
            this.type = type;
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    protected String mUrl, mDescription;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mListener;
    private Bundle mBundle;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    /**
     * These setters return this so calls can chain. Call them before the page view is built,
     * because bind reads the URL and scale type only at that moment.
     */
    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /** The page's view; built once and kept. */
    public abstract View getView();

    /** Makes the page clickable and loads the picture into the image view. */
    protected void bind(View page, ImageView image) {
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the view is built still
                // gets clicks.
                if (mListener != null) mListener.onSliderClick(BaseSliderView.this);
            }
        });
        image.setScaleType(mScaleType.type);
        // A null or empty URL loads nothing and leaves the image view blank.
        if (mUrl != null && mUrl.length() > 0) Picasso.with(mContext).load(mUrl).into(image);
    }
}
