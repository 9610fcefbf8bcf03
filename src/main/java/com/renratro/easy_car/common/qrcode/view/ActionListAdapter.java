/*
 * Adapter over a fixed ActionItem array for the drawer list. Each item's isLine picks one of two
 * row layouts, and the view type tells the list which recycled rows may be reused for it.
 */
package com.renratro.easy_car.common.qrcode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.easy_car.service4s.R;

/**
 * Rows of the drawer menu: a separator line where the item is a line, else an icon and a title.
 */
public class ActionListAdapter extends BaseAdapter {

    /**
     * For a line item, titleId and resourceId are not read.
     */
    public static class ActionItem {
        public boolean isLine;
        public int titleId;
        public int resourceId;
    }

    /**
     * The array is kept as given; the row count is its length.
     */
    private final ActionItem[] mItems;
    private final LayoutInflater mInflater;

    public ActionListAdapter(ActionItem[] items, Context context) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep line rows and icon rows in separate recycling pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Because of these types, a convertView passed to getView already has the layout of its
        // item.
        return mItems[position].isLine ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionItem item = mItems[position];
        if (item.isLine) {
            // A recycled line row is returned as is, since it has nothing to bind.
            return convertView != null ? convertView
                    : mInflater.inflate(R.layout.list_item_left_action_line, parent, false);
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_left_action, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.image_item_icon)).setImageResource(item.resourceId);
        ((TextView) convertView.findViewById(R.id.text_title)).setText(item.titleId);
        return convertView;
    }
}
