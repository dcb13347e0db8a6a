/*
 * Shows a history-market screen with two tabs that swap two fragments in one container, and two
 * date fields (start and end) whose values are written to preference. Tapping a date field opens a
 * dialog whose DatePicker is seeded from dateTime. Each picker change rewrites dateTime through
 * onDateChanged. OK copies dateTime into that field and saves it, and cancel only closes the
 * dialog. Every click is routed through MyOnClickListener by an integer code, and both dialogs
 * share the single dateTime value, so each dialog opens at whatever date was last picked in either
 * one.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.MyTimeUtils;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.fragment.market.HistoricalFragment;
import com.solvolia.zhenwang.fragment.market.SituationMapFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 历史行情
 */
public class HistoryMarketActivity extends BaseActivity implements
		DatePicker.OnDateChangedListener {
	private Context mContext;
	private ImageView toBack;
	private TextView tvPreciousTab, tvBaseTab; // 贵金属和基本金属按钮
	private HistoricalFragment preciousMetalFragment;
	private SituationMapFragment baseMetalFragment;
	private AlertDialog dateDialog, endDateDialog;
	private TextView tv_begin_dt, tv_over_dt;// 开始和结束日期
	private DatePicker datePicker;
	private String dateTime;
	/**
	 * Click code for the end-date field; its listener opens the end-date dialog, whose buttons use
	 * codes 3 and 4.
	 */
	private static final int END_SELECT = 11;
	/**
	 * Click code for the start-date field; its listener opens the start-date dialog, whose buttons
	 * use codes 1 and 2.
	 */
	private static final int CALENDAR_SELECT = 12;// 开始时间选择
	/**
	 * Scratch values parsed from dateTime each time a dialog opens; month holds the one-based
	 * month from the string.
	 */
	private int year, month, day;
	private String[] dateParts;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_history_market);
		mContext = this;
		toBack = (ImageView) findViewById(R.id.iv_back);
		// Code 0 closes the activity.
		toBack.setOnClickListener(new MyOnClickListener(0));
		// 选择时间
		initCalendar();
		tvPreciousTab = (TextView) findViewById(R.id.tv_title);
		tvBaseTab = (TextView) findViewById(R.id.tv_title1);

		tvPreciousTab.setOnClickListener(new MyOnClickListener(MyOnClickListener.PreciousMetalIndex));
		tvBaseTab.setOnClickListener(new MyOnClickListener(MyOnClickListener.BaseMetalIndex));
		// Only the selected tab is restyled here; resetTitleTab is not called first, so the other
		// tab keeps its layout styling.
		setSelect(MyOnClickListener.PreciousMetalIndex);
	}

	private void initCalendar() {
		tv_begin_dt = (TextView) findViewById(R.id.tv_begin_dt);
		tv_over_dt = (TextView) findViewById(R.id.tv_over_dt);

		tv_begin_dt.setText(MyTimeUtils.getCurrentDay());
		tv_over_dt.setText(MyTimeUtils.getCurrentDay());
		// The dialogs later split this text on '-' and parse three integers from it, so it must
		// hold a year-month-day form.
		dateTime = tv_begin_dt.getText().toString();
		// Both dates start out equal, so the stored range begins as a single day.
		preference.saveStartDate(dateTime);
		preference.saveEndDate(dateTime);

		tv_begin_dt.setOnClickListener(new MyOnClickListener(CALENDAR_SELECT));
		tv_over_dt.setOnClickListener(new MyOnClickListener(END_SELECT));

	}

	@Override
	public void initData() {
	}

	/* 切换显示的Fragment */
	private void setSelect(int index) {
		// Each fragment is created and added only on its first selection. After that it is only
		// hidden or shown, so the instance and its state survive tab switches.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding everything first means only the fragment chosen below stays visible in the shared
		// container.
		hideFragment(transaction); // 先隐藏所有Fragment

		switch (index) {
		case MyOnClickListener.PreciousMetalIndex: // 贵金属
			if (preciousMetalFragment == null) {
				preciousMetalFragment = new HistoricalFragment();
				transaction.add(R.id.fragment_history_market,
						preciousMetalFragment);
			} else {
				transaction.show(preciousMetalFragment);
			}
			// Only the chosen tab is highlighted here; click handlers call resetTitleTab
			// beforehand so the other tab returns to its unselected look.
			tvPreciousTab.setBackgroundResource(R.drawable.white_left_boder);
			tvPreciousTab.setTextColor(getResources().getColor(
					R.color.title_top));
			break;

		case MyOnClickListener.BaseMetalIndex: // 基本金属
			if (baseMetalFragment == null) {
				baseMetalFragment = new SituationMapFragment();
				transaction.add(R.id.fragment_history_market, baseMetalFragment);
			} else {
				transaction.show(baseMetalFragment);
			}
			tvBaseTab.setBackgroundResource(R.drawable.white_right_boder);
			tvBaseTab
					.setTextColor(getResources().getColor(R.color.title_top));
			break;
		}
		// Nothing above takes effect until this commit.
		transaction.commit();
	}

	// 隐藏所有fragment
	private void hideFragment(FragmentTransaction transaction) {
		if (preciousMetalFragment != null) {
			transaction.hide(preciousMetalFragment);
		}
		if (baseMetalFragment != null) {
			transaction.hide(baseMetalFragment);
		}
	}

	/**
	 * Puts both tabs back into the unselected style; setSelect then highlights one of them.
	 */
	public void resetTitleTab() {
		tvPreciousTab.setBackgroundResource(R.drawable.blue_left_boder);
		tvPreciousTab.setTextColor(getResources().getColor(R.color.white_color));
		tvBaseTab.setBackgroundResource(R.drawable.blue_right_boder);
		tvBaseTab.setTextColor(getResources().getColor(R.color.white_color));

	}

	/**
	 * A single listener class that acts on the code it was built with: 0 goes back, 1 and 2 are
	 * the start dialog's OK and cancel, 3 and 4 are the end dialog's, 11 and 12 open the dialogs,
	 * and 31 and 32 switch tabs. Any other code does nothing.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		final static int PreciousMetalIndex = 31; // 贵金属
		final static int BaseMetalIndex = 32; // 基本金属

		int index = -1;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case PreciousMetalIndex:
				resetTitleTab();
				setSelect(MyOnClickListener.PreciousMetalIndex);
				break;

			case BaseMetalIndex:
				resetTitleTab();
				setSelect(MyOnClickListener.BaseMetalIndex);
				break;
			case 0:
				finish();
				break;
			case 1:

				if (dateDialog != null) {
					dateDialog.dismiss();
				}
				// dateTime holds the picker's last value from onDateChanged, or the previous value
				// if the picker was never touched.
				tv_begin_dt.setText(dateTime);
				preference.saveStartDate(dateTime);
				break;
			// Cancel leaves the field and preference as they were, but dateTime keeps any date the
			// picker set, so the next dialog opens at that date.
			case 2:
				if (dateDialog != null) {
					dateDialog.dismiss();
				}
				break;
			case 3:
				if (endDateDialog != null) {
					endDateDialog.dismiss();
				}
				
				// Stored the same way as the start date; nothing here checks that the end date is
				// not before the start date.
				tv_over_dt.setText(dateTime);
				preference.saveEndDate(dateTime);
				break;
			case 4:
				if (endDateDialog != null) {
					endDateDialog.dismiss();
				}
				endDateDialog.dismiss();
				break;
			case CALENDAR_SELECT:
				dateTimePicKDialog();
				break;
			case END_SELECT:
				endTimePicKDialog();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 日期选择
	 */

	public AlertDialog dateTimePicKDialog() {
		// Builds and shows the start-date dialog from a freshly inflated layout each time. The
		// shared datePicker field is pointed at this new picker.
		LinearLayout dateTimeLayout = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.dialog_date_select, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);

		// Example: a month part of "03" parses to 3, and the next call passes 2 because DatePicker
		// months count from zero.
		dateParts = dateTime.split("-");
		year = Integer.parseInt(dateParts[0]);
		month = Integer.parseInt(dateParts[1]);
		day = Integer.parseInt(dateParts[2]);
		initDate(datePicker, year, month - 1, day);
		dateDialog = new AlertDialog.Builder(mContext, R.style.dialog).create();
		// The custom layout is set on the window after show(), because an AlertDialog installs its
		// own content when first shown and would replace a layout set earlier.
		dateDialog.show();
		Window window = dateDialog.getWindow();
		window.setContentView(dateTimeLayout);
		window.setWindowAnimations(R.style.DialogAnimBottom);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The buttons come from the inflated layout now placed in the window, so this lookup has
		// to follow setContentView.
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new MyOnClickListener(1));
		btn_cancel.setOnClickListener(new MyOnClickListener(2));
		return dateDialog;

	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);

	}

	public AlertDialog endTimePicKDialog() {
		// Same steps as the start dialog, but the result goes to endDateDialog and the buttons use
		// codes 3 and 4. The picker is seeded from the shared dateTime, not from the end field's
		// text.
		LinearLayout dateTimeLayout = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.dialog_date_select, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);

		dateParts = dateTime.split("-");
		year = Integer.parseInt(dateParts[0]);
		month = Integer.parseInt(dateParts[1]);
		day = Integer.parseInt(dateParts[2]);
		initDate(datePicker, year, month - 1, day);
		endDateDialog = new AlertDialog.Builder(mContext, R.style.dialog)
				.create();

		endDateDialog.show();
		Window window = endDateDialog.getWindow();
		
		window.setContentView(dateTimeLayout);
		window.setWindowAnimations(R.style.DialogAnimBottom);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new MyOnClickListener(3));
		btn_cancel.setOnClickListener(new MyOnClickListener(4));
		return endDateDialog;

	}

	/**
	 * 实现将初始日期传入到控件中
	 * 
	 * @param datePicker
	 * @param year
	 * @param month
	 * @param day
	 */
	public void initDate(DatePicker datePicker, int year, int month, int day) {
		String DATE_FORMATE = "yy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATE);
		// 初始化控件
		datePicker.init(year, month, day, this);
		try {
			Date saved_date = format.parse("2012-01-18");
			// The bounds are set only if the parse succeeds; on a ParseException neither the
			// minimum nor the maximum is applied.
			datePicker.setMinDate(saved_date.getTime());
			// The maximum is the current moment, so future dates can't be picked.
			datePicker.setMaxDate(System.currentTimeMillis());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Calendar.set changes only the date fields, and the pattern drops the time of day.
		// Example: monthOfYear 2 and dayOfMonth 5 give a string ending "-03-05", the one-based
		// form that the dialogs split again.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateTime = sdf.format(calendar.getTime());

	}
}
