/*
 * Lets the user view a VIP account screen with a back button, two "see more" rows and slots for
 * three expense and three payment records. initView(Bundle) sets the layout and keeps the activity
 * as mContext, then the private initView() binds the back button and both see-more rows to
 * MyOnClickListener instances, each built with a fixed index. initData() formats the current time
 * into currentTime and then binds the three expense info and time TextViews through expenseData();
 * no text is written into them here.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.personcenter.ExpenseEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VIPAccountActivity extends BaseActivity{
	private ImageView toBack;
	private Button toPay;
	
	private TextView expenseInfo1;
	private TextView expenseTime1;
	private TextView expenseInfo2;
	private TextView expenseTime2;
	private TextView expenseInfo3;
	private TextView expenseTime3;
	
	private TextView payInfo1;
	private TextView payTime1;
	private TextView payInfo2;
	private TextView payTime2;
	private TextView payInfo3;
	private TextView payTime3;
	
	private LinearLayout expendSeeMore, paySeeMore;
	
	private Context mContext;
	
	ExpenseEntity expenseEntity;
	
	SimpleDateFormat dateFormat;
	/**
	 * Holds the moment initData() ran in the "yyyy-MM-dd HH:mm:ss" form, a 19-character string
	 * with a 24-hour clock.
	 */
	String currentTime;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vipaccount);
		mContext=this;
		initView();
	}
	/**
	 * findViewById only finds these views once the layout is set, which is why initView(Bundle)
	 * calls this right after setContentView.
	 */
	private void initView() {
		toBack=(ImageView) this.findViewById(R.id.iv_back);
		toBack.setOnClickListener(new MyOnClickListener(0));
		
		expendSeeMore=(LinearLayout) this.findViewById(R.id.ll_expend_seemore);
		paySeeMore=(LinearLayout) this.findViewById(R.id.ll_pay_seemore);
		
		expendSeeMore.setOnClickListener(new MyOnClickListener(2));
		paySeeMore.setOnClickListener(new MyOnClickListener(3));
	}
	@Override
	public void initData() {
		dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date= new Date(System.currentTimeMillis());
		currentTime=dateFormat.format(date);
		expenseData();	
	}
	
	public void expenseData(){
		// Depends on the layout from initView(Bundle) being in place, since findViewById searches
		// the current content view.
		expenseInfo1=(TextView) this.findViewById(R.id.tv_expend_info1);
		expenseInfo2=(TextView) this.findViewById(R.id.tv_expend_info2);
		expenseInfo3=(TextView) this.findViewById(R.id.tv_expend_info3);
		expenseTime1=(TextView) this.findViewById(R.id.tv_expend_time1);
		expenseTime2=(TextView) this.findViewById(R.id.tv_expend_time2);
		expenseTime3=(TextView) this.findViewById(R.id.tv_expend_time3);
	}
	/**
	 * Each listener runs the action chosen by the index it was built with: 0 closes the activity,
	 * and 2 shows a short toast and then opens ExpenseCalendarActivity.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		int index;
		public MyOnClickListener(int position){
			this.index=position;
		}
		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				finish();
				break;
			case 2:
				ToastUtil.showShort(mContext, "查看更多消费记录");
				Intent toExpenseCalendar=new Intent(mContext,ExpenseCalendarActivity.class);
				startActivity(toExpenseCalendar);

			default:
				break;
			}
			
		}
	}
}
