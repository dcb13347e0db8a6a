/*
 * Base for fragments that splits setup across the lifecycle. onCreate takes the host activity as
 * mContext and builds a ZhenWangPreference. onCreateView hands off to initView and keeps its
 * result in fragmentView. onActivityCreated then calls initData, which runs after the others, so
 * it can use the view, context and preference.
 */
package com.solvolia.zhenwang.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolia.zhenwang.Utils.ZhenWangPreference;

public abstract class BaseFragment extends Fragment {
	public View fragmentView;
	public Context mContext;
	public ZhenWangPreference preference;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = initView(inflater, container, savedInstanceState);
		return fragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		preference = new ZhenWangPreference(mContext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initData(Bundle bundle);
}
