package com.solvolia.zhenwang.adapter.homepager;

import android.content.Context;

import com.solvolia.zhenwang.entity.homepager.SubscriptBean;

import java.util.List;

/** Subscribed buy rows; same row as the supply list. */
public class SubscripBuyAdapter extends SubscripSupplyAdapter {

	public SubscripBuyAdapter(Context context, List<SubscriptBean> list) {
		super(context, list);
	}
}
