/*
 * ListView whose refresh header and load-more footer are controlled by the flags mRefreshing and
 * mLoading, which the owner clears with stopRefresh and stopLoadMore once its data arrives.
 * onTouchEvent turns drags at the top of the list into header height and decides on release
 * whether to refresh. onScroll and footer taps start a load. The view registers itself as its own
 * scroll listener and forwards every event to the listener given through setOnScrollListener.
 */
package com.solvolia.zhenwang.widgetview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolia.zhengwang.R;

/**
 * ListView with a pull-to-refresh header at position 0 and a load-more footer. Pulling the
 * header past a threshold and letting go calls onRefresh; a tap on the footer, or scrolling to
 * the last row, calls onLoadMore while loading more is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Both callbacks run from touch, click or scroll handling. Another refresh or load can only
     * start after the matching stop method has been called.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Pull distance is damped by this factor. */
    private static final float DAMP = 1.8f;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private View mHeaderContent, mFooterContent;
    private TextView mHeaderHint, mHeaderTime, mFooterHint;
    /**
     * Is 60 dp in pixels, so a density of 2 gives 120.
     */
    private final int mThreshold;
    /**
     * Is -1 while no gesture is being tracked.
     */
    private float mLastY = -1;
    /**
     * mAtEnd holds the previous onScroll end state so that a load starts only when the list enters
     * the end; mPulled marks that the current gesture resized the header.
     */
    private boolean mPullLoad, mRefreshing, mLoading, mAtEnd, mPulled;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The header starts collapsed, and the pull gesture opens it.
        setHeaderHeight(0);
        // Passing false makes the header row unselectable.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays hidden until setPullLoadEnable(true) is called.
        mFooterContent.setVisibility(GONE);
        addFooterView(footer, null, false);
        // The overridden setter only stores a listener, so registration must go through super.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** Shows the load-more footer and lets it (and reaching the end) load the next page. */
    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            // Disabling drops a load in progress, so a later enable can load again.
            mLoading = false;
        }
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener is only kept and is called by this view's own scroll callbacks.
        mScrollListener = l;
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Clamped at 0, so pushing up past the collapsed state never gives a negative height.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        mRefreshing = true;
        // While refreshing, the header is held open at the threshold height.
        setHeaderHeight(mThreshold);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        // Only reached from the touch path, which first checks that mListener is set.
        mListener.onRefresh();
    }

    private void startLoadMore() {
        // Blocks repeated loads while one is running, and all loads while loading is disabled.
        if (!mPullLoad || mLoading) {
            return;
        }
        mLoading = true;
        mFooterHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE that arrives without a DOWN starts tracking from here with dy 0.
                if (mLastY == -1) {
                    mLastY = ev.getY();
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Applies only when the header row is visible and the header is already open or
                // the finger moves down, so a drag up on a closed header scrolls normally.
                if (mListener != null && !mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
                    // At the top of a list with a listener: the pull grows (or shrinks) the header
                    // instead of scrolling.
                    mPulled = true;
                    // For example, a 36 px drag grows the header by 20 px.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / DAMP));
                    mHeaderHint.setText(getHeaderHeight() > mThreshold
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Consuming the move keeps the list from scrolling under the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mPulled) {
                    mPulled = false;
                    // Only an UP with the header past the threshold refreshes; a CANCEL or a short
                    // pull collapses the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && getHeaderHeight() > mThreshold) {
                        startRefresh();
                    } else {
                        stopRefresh();
                    }
                    // The list sees a cancel, so the pull is not taken as a tap on a row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // The copy comes from obtain, so it is recycled here.
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page once when the list has been scrolled (first row past the header)
        // until its last row shows; a list that fits on the screen loads only by a footer tap.
        boolean atEnd = firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // For example, first row 3, 8 visible and 11 in total gives 11 >= 11, so the list is at
        // the end and loads once.
        if (atEnd && !mAtEnd) {
            startLoadMore();
        }
        mAtEnd = atEnd;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
