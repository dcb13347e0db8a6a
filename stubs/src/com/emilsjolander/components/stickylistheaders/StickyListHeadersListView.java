/*
 * Stand-in for the StickyListHeaders library (com.emilsjolander.components.stickylistheaders):
 * a ListView that shows each group's header view (from the adapter's getHeaderView) above the
 * group's first row. Row i of the list is item i of the adapter, so positions and ids given to
 * listeners are the adapter's. The header does not stick to the top while scrolling.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {
    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(adapter == null ? null : new Grouped(adapter));
    }

    /** A row: the group header when the row starts a group, then the adapter's row view. */
    private static class Row extends LinearLayout {
        View header, item;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    private class Grouped extends BaseAdapter {
        final StickyListHeadersAdapter a;

        Grouped(StickyListHeadersAdapter a) {
            this.a = a;
        }

        @Override
        public int getCount() {
            return a.getCount();
        }

        @Override
        public Object getItem(int position) {
            return a.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return a.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            row.removeAllViews();
            if (position == 0 || a.getHeaderId(position) != a.getHeaderId(position - 1)) {
                row.header = a.getHeaderView(position, row.header, row);
                row.addView(row.header);
            }
            row.item = a.getView(position, row.item, row);
            row.addView(row.item);
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            a.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            a.unregisterDataSetObserver(observer);
        }
    }
}
