package com.solvolia.zhenwang.adapter;

import android.content.Context;

import com.solvolia.zhenwang.model.NobleBeanObj;

import java.util.List;

/** Metal grid like NobleAdapter, with its own picked cell. */
public class HistoryBaseAdapter extends NobleAdapter {

	public HistoryBaseAdapter(Context context, List<NobleBeanObj> list) {
		super(context, list);
	}
}
