/*
 * Presents a list of (letter, rows) pairs as one flat list. It maps flat positions to sections and
 * back by walking the sections and subtracting their sizes. getView uses these maps to show the
 * letter only on a section's first row, and AmazingListView uses them to pin and push its header.
 * Subclasses create the row view, bind a row and point at the TextView that shows the letter; the
 * same getHeadView is used on the pinned header.
 */
package com.renratro.easy_car.common.view;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over lettered sections for {@link AmazingListView}. The first row of each section shows
 * the section's letter in the TextView that {@link #getHeadView(View)} gives; the pinned header
 * gets the letter of the section at the top.
 */
public abstract class SimpleAmazingAdapter<T> extends BaseAdapter {

    /**
     * Kept as given, not copied; after it changes, setData or notifyDataSetChanged must be called.
     */
    private List<Pair<String, List<T>>> mData;

    public SimpleAmazingAdapter(List<Pair<String, List<T>>> data) {
        mData = data;
    }

    public void setData(List<Pair<String, List<T>>> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Pair<String, List<T>> section : mData) {
            // An empty section adds no rows and never shows its letter.
            count += section.second.size();
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        for (Pair<String, List<T>> section : mData) {
            if (position < section.second.size()) {
                // With sections of 3 and 2 rows, position 4 skips the 3 rows of the first and
                // returns row 1 of the second; past the end gives null.
                return section.second.get(position);
            }
            position -= section.second.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id.
        return position;
    }

    public int getSectionForPosition(int position) {
        for (int i = 0; i < mData.size(); i++) {
            int size = mData.get(i).second.size();
            if (position < size) {
                return i;
            }
            position -= size;
        }
        // Positions past the end map to the last section, and empty data gives -1.
        return mData.size() - 1;
    }

    /**
     * @return the position of the section's first row, or -1 for no such section
     */
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mData.size()) {
            return -1;
        }
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += mData.get(i).second.size();
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createAmazingView();
        }
        int section = getSectionForPosition(position);
        TextView head = (TextView) getHeadView(convertView);
        if (head != null) {
            // With sections A (3 rows) and B (2 rows), position 3 starts B and shows "B", while
            // position 4 hides its letter; hiding is needed because a recycled view may still show
            // one.
            if (getPositionForSection(section) == position) {
                head.setVisibility(View.VISIBLE);
                head.setText(mData.get(section).first);
            } else {
                head.setVisibility(View.GONE);
            }
        }
        bindView(convertView, getItem(position));
        return convertView;
    }

    /**
     * Writes the letter of the section holding position into the pinned header.
     */
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView head = (TextView) getHeadView(header);
        int section = getSectionForPosition(position);
        // The section check covers empty data, where getSectionForPosition gives -1.
        if (head != null && section >= 0) {
            head.setText(mData.get(section).first);
        }
    }

    protected abstract View createAmazingView();

    protected abstract void bindView(View view, T t);

    protected abstract View getHeadView(View convertView);
}
