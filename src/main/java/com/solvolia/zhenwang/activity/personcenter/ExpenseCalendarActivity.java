/*
 * Shows the expense detail screen with a back button. initView sets the layout, and initData then
 * looks up the back icon and list view, which works only after that layout is in place.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.adapter.personcenter.ExpenseCalendarListAdapter;
import com.solvolia.zhenwang.base.BaseActivity;

/**
 * 费用明细activity
 */
public class ExpenseCalendarActivity extends BaseActivity {
	private ImageView toBack;
	private Context mContext;
	private ListView mListView;
	private ExpenseCalendarListAdapter mAdapter;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_expense_calendar);
		mContext = this;
	}

	@Override
	public void initData() {
		toBack=(ImageView)findViewById(R.id.iv_back);
		mListView =(ListView)findViewById(R.id.listview_expense_calendar);
		toBack.setOnClickListener(new MyOnClickListener(0));
		
	}
	/**
	 * Index 0 is the only handled case and finishes the activity; any other index does nothing.
	 */
	public class MyOnClickListener implements View.OnClickListener
	{
		int index;
		public MyOnClickListener(int i)
	    {
	    	index=i;
	    }
		@Override
		public void onClick(View v) {
			switch(index)
			{
			case 0:
				finish();
				break;
			}
		}
	 }
}
