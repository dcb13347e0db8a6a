/*
 * Stand-in for the StickyListHeaders library (com.emilsjolander.components.stickylistheaders):
 * a list adapter whose rows are grouped; rows of one group share a header id and sit together.
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
