/*
 * Implements pull-to-refresh by changing the top margin of an inflated header above the layout's
 * list. The header is added as child 0 in the constructor, so the layout's own first child, the
 * ListView, becomes child 1 and gets this view as its touch listener. onLayout learns the header's
 * height and hides it. onTouch takes over a downward drag that starts with the list at its top,
 * moves the header and steps the status through pull, release and refreshing. finishRefreshing,
 * called by the owner once the onRefresh work ends, hides the header again.
 */
package com.renratro.easy_car.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.easy_car.service4s.R;

/**
 * Holds the ListView that its layout puts inside it. Pulling the list down past its top brings
 * a header into view that says pull / release / refreshing; releasing it far enough calls
 * {@link PullToRefreshListener#onRefresh()} and the header stays until {@link #finishRefreshing()}.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    /**
     * The status drives both the header text and whether touches are taken; only REFRESHING blocks
     * a new pull.
     */
    private static final int STATUS_DONE = 0;
    private static final int STATUS_PULL = 1;
    private static final int STATUS_RELEASE = 2;
    private static final int STATUS_REFRESHING = 3;

    private final View mHeader;
    private final TextView mDescription;
    private final ProgressBar mProgressBar;
    private final int mTouchSlop;

    private PullToRefreshListener mListener;
    private ListView mListView;
    /** The header's top margin that hides it: minus its height, known after the first layout. */
    private int mHideHeaderHeight;
    private int mStatus = STATUS_DONE;
    /**
     * Raw screen Y is used because the list itself moves down as the header's margin grows.
     */
    private float mDownY;
    /**
     * True once a drag has been taken from the list; it decides whether up and cancel belong to
     * the pull.
     */
    private boolean mPulling;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
        mDescription = (TextView) mHeader.findViewById(R.id.description);
        mProgressBar = (ProgressBar) mHeader.findViewById(R.id.progress_bar);
        // The smallest drag counted as a move; a shorter downward drag stays with the list.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added before the layout's children are inflated, which is why the list is found at index
        // 1.
        addView(mHeader, 0);
        updateHeader();
    }

    /**
     * @param id names the list being refreshed; one listener serves each view, so it is not kept
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
    }

    /**
     * Also used to drop a pull that ends short of the release point or is cancelled.
     */
    public void finishRefreshing() {
        mStatus = STATUS_DONE;
        setHeaderTopMargin(mHideHeaderHeight);
        updateHeader();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must have the ListView as its first child, or this line fails.
        mListView = (ListView) getChildAt(1);
        mListView.setOnTouchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on the first layout where the header has a height; while refreshing, the header is
        // left showing.
        if (mHideHeaderHeight == 0 && mHeader.getHeight() > 0) {
            mHideHeaderHeight = -mHeader.getHeight();
            if (mStatus == STATUS_DONE) {
                setHeaderTopMargin(mHideHeaderHeight);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While refreshing, every touch goes to the list, so it scrolls normally and no new pull
        // starts.
        if (mStatus == STATUS_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - mDownY;
                // Short or upward drags, and any drag while the list is scrolled down, are left to
                // the list.
                if (!mPulling && (distance < mTouchSlop || !isListAtTop())) {
                    return false;
                }
                if (!mPulling) {
                    // From here on the pull owns the gesture: the list drops its press and scroll.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    cancel.recycle();
                    mPulling = true;
                }
                // The header follows the finger at half its speed.
                int topMargin = Math.max(mHideHeaderHeight, (int) (distance / 2) + mHideHeaderHeight);
                setHeaderTopMargin(topMargin);
                // Release means the whole header is in view.
                mStatus = topMargin > 0 ? STATUS_RELEASE : STATUS_PULL;
                updateHeader();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) {
                    return false;
                }
                mPulling = false;
                // Only a real lift in the release status refreshes; the header is held at margin 0
                // while the owner works.
                if (mStatus == STATUS_RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
                    mStatus = STATUS_REFRESHING;
                    setHeaderTopMargin(0);
                    updateHeader();
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    // A cancel or a pull that ends too short hides the header again.
                    finishRefreshing();
                }
                return true;
            default:
                break;
        }
        return false;
    }

    private boolean isListAtTop() {
        View first = mListView.getChildAt(0);
        // An empty list counts as at the top; otherwise the first visible row must be row 0, with
        // its top at or below the padding.
        return first == null
                || (mListView.getFirstVisiblePosition() == 0 && first.getTop() >= mListView.getPaddingTop());
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
        // Setting the params only on a change avoids a new layout pass for every move event that
        // lands on the same margin.
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
            mHeader.setLayoutParams(params);
        }
    }

    private void updateHeader() {
        int text = R.string.pull_to_refresh;
        if (mStatus == STATUS_RELEASE) {
            text = R.string.release_to_refresh;
        } else if (mStatus == STATUS_REFRESHING) {
            text = R.string.refreshing;
        }
        mDescription.setText(text);
        mProgressBar.setVisibility(mStatus == STATUS_REFRESHING ? View.VISIBLE : View.GONE);
    }
}
