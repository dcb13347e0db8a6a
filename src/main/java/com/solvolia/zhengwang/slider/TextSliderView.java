/*
 * Builds a slide page on first request: the image fills the page, with the description as a
 * single-line caption on a semi-transparent black strip along the bottom. bind then wires the
 * click and picture loading.
 */
package com.solvolia.zhengwang.slider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolia.zhengwang.R;

/** A slide showing its picture with the description as a caption along the bottom. */
public class TextSliderView extends BaseSliderView {
    private View mView;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // The page is built once and cached. The caption text is read at that moment, so
        // description() calls made afterwards do not change it.
        if (mView == null) {
            FrameLayout page = new FrameLayout(mContext);
            ImageView image = new ImageView(mContext);
            image.setId(R.id.daimajia_slider_image);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView text = new TextView(mContext);
            text.setId(R.id.description);
            text.setText(mDescription);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0x77000000);
            text.setSingleLine(true);
            // Padding is 6 dp in pixels. At density 2, pad is 12, giving padding 24, 12, 24, 36.
            int pad = (int) (6 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(2 * pad, pad, 2 * pad, 3 * pad);
            page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bind(page, image);
            mView = page;
        }
        return mView;
    }
}
