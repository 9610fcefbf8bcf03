/*
 * Keeps one extra header view over a sectioned list and moves it as the list scrolls. The list
 * listens to its own scrolling. Each scroll and each layout calls configureHeaderView with the
 * first visible row, which asks the adapter for section bounds, sets the header's letter and
 * offset, and marks it visible. dispatchDraw then paints it over the rows. The header is never
 * added as a child, so this class measures, lays out and draws it itself.
 */
package com.renratro.easy_car.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of lettered sections ({@link SimpleAmazingAdapter}) whose top section's header
 * stays pinned above the rows; the next section's first row pushes it up and out.
 */
public class AmazingListView extends ListView implements AbsListView.OnScrollListener {

    private View mHeaderView;
    private boolean mHeaderVisible;
    private SimpleAmazingAdapter<?> mAdapter;

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type fails this cast with a ClassCastException.
        mAdapter = (SimpleAmazingAdapter<?>) adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The list does not measure a view that is not its child; without this the header
            // would have no size.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null || mAdapter.getCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        int height = mHeaderView.getMeasuredHeight();
        int top = 0;
        View first = getChildAt(0);
        // With sections of 3 and 2 rows and row 2 at the top, the next section starts at 3 = 2 +
        // 1, so row 2 is the last of its section; for the last section the lookup gives -1 and
        // never matches.
        int nextSection = mAdapter.getPositionForSection(mAdapter.getSectionForPosition(position) + 1);
        if (first != null && nextSection == position + 1 && first.getBottom() < height) {
            // The last row of a section is leaving: the pinned header goes up with it.
            top = first.getBottom() - height;
        }
        // A 40-pixel header pushed to top -10 gets 255 × 30 / 40 = 191, and an unpushed one gets
        // 255; the max guards against a header of height 0.
        mAdapter.configurePinnedHeader(mHeaderView, position, 255 * (height + top) / Math.max(height, 1));
        // Laying out again only on a change avoids that work on every scroll step.
        if (mHeaderView.getTop() != top) {
            mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), height + top);
        }
        mHeaderVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // Drawn after the rows, so it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
