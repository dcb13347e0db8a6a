/*
 * Lets the user pick one of six publish types, supply or buy of cargo, technology or plant, before
 * moving on to PublishActivity. Tapping a type row resets all six icons, highlights the tapped
 * one, and records a numeric styleType and a hint text in introduce. Tapping save forwards both as
 * extras, but only once some row has been chosen. The screen waits for a result from
 * PublishActivity and, on result code 18, reports 19 to its own caller and closes.
 */
package com.solvolia.zhenwang.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.base.BaseActivity;

public class ChoiceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts false and becomes true on the first type tap; nothing in this class sets it back, so
	 * once any row is chosen the save button always proceeds.
	 */
	private boolean IS_SELECT = false;
	/**
	 * Request code for the PublishActivity launch; onActivityResult below switches on the result
	 * code only and never reads this value.
	 */
	private static int ADD_PUBLISH_TAG = 5;
	private ImageView iconCargoSupply;
	private ImageView iconCargoBuy;
	private ImageView iconTechnologySupply;
	private ImageView iconTechnologyBuy;
	private ImageView iconPlantSupply;
	private ImageView iconPlantBuy;
	private LinearLayout ll_cargo_supply;
	private LinearLayout ll_cargo_buy;
	private LinearLayout ll_technology_supply;
	private LinearLayout ll_technology_buy;
	private LinearLayout ll_plant_supply;
	private LinearLayout ll_plant_buy;
	private ImageView iv_back;
	private Button btn_save;
	/**
	 * Stays 0 until a row is tapped, and save refuses to launch while nothing is chosen, so
	 * PublishActivity only ever receives 1 to 6 from here.
	 */
	private int styleType = 0;
	/**
	 * Hint text sent along with styleType; the two rows of a pair (supply and buy of the same
	 * kind) set the same text.
	 */
	private String introduce = "";

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choice);
		iconCargoSupply = (ImageView) findViewById(R.id.icon_cargo_supply);
		iconCargoBuy = (ImageView) findViewById(R.id.icon_cargo_buy);
		iconTechnologySupply = (ImageView) findViewById(R.id.icon_technology_supply);
		iconTechnologyBuy = (ImageView) findViewById(R.id.icon_technology_buy);
		iconPlantSupply = (ImageView) findViewById(R.id.icon_plant_supply);
		iconPlantBuy = (ImageView) findViewById(R.id.icon_plant_buy);
		ll_cargo_supply = (LinearLayout) findViewById(R.id.ll_cargo_supply);
		ll_cargo_buy = (LinearLayout) findViewById(R.id.ll_cargo_buy);
		ll_technology_supply = (LinearLayout) findViewById(R.id.ll_technology_supply);
		ll_technology_buy = (LinearLayout) findViewById(R.id.ll_technology_buy);
		ll_plant_supply = (LinearLayout) findViewById(R.id.ll_plant_supply);
		ll_plant_buy = (LinearLayout) findViewById(R.id.ll_plant_buy);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_save = (Button) findViewById(R.id.btn_save);

		ll_cargo_supply.setOnClickListener(this);
		ll_cargo_buy.setOnClickListener(this);
		ll_technology_supply.setOnClickListener(this);
		ll_technology_buy.setOnClickListener(this);
		ll_plant_supply.setOnClickListener(this);
		ll_plant_buy.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	/**
	 * Puts every one of the six icons back to the unselected drawable, so each type tap calls this
	 * before highlighting its own icon and exactly one icon looks selected.
	 */
	public void resetIcon() {
		iconCargoBuy.setBackgroundResource(R.drawable.icon_qq_nor);
		iconCargoSupply.setBackgroundResource(R.drawable.icon_qq_nor);
		iconTechnologyBuy.setBackgroundResource(R.drawable.icon_qq_nor);
		iconTechnologySupply.setBackgroundResource(R.drawable.icon_qq_nor);
		iconPlantBuy.setBackgroundResource(R.drawable.icon_qq_nor);
		iconPlantSupply.setBackgroundResource(R.drawable.icon_qq_nor);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_save:
			// Shows a long toast instead of launching while no type has been tapped.
			if (IS_SELECT == false) {
				ToastUtil.showLong(mContext, "请选择类型!");
			} else {
				Intent intent = new Intent(mContext, PublishActivity.class);
				// Both values are sent under the keys "styleType" and "introduce"; their contents
				// come from the last row tapped.
				intent.putExtra("styleType", styleType);
				intent.putExtra("introduce", introduce);
				startActivityForResult(intent, ADD_PUBLISH_TAG);
			}

			break;
		case R.id.ll_cargo_supply:
			resetIcon();
			iconCargoSupply.setBackgroundResource(R.drawable.icon_qq_sel);
			IS_SELECT = true;
			// Supply rows use 1 to 3 and buy rows 4 to 6, each buy code being its supply code plus
			// 3: cargo 1 and 4, technology 2 and 5, plant 3 and 6.
			styleType = 1;
			introduce = "请填写货物详情比如金属含量 货物数量 型号规格 有害元素 货物颜色 湿法/火法 资质要求 计价方式等详情这样更有利于其它用户清楚的了解你的供需.";
			break;
		case R.id.ll_cargo_buy:
			resetIcon();
			iconCargoBuy.setBackgroundResource(R.drawable.icon_qq_sel);
			IS_SELECT = true;
			styleType = 4;
			introduce = "请填写货物详情比如金属含量 货物数量 型号规格 有害元素 货物颜色 湿法/火法 资质要求 计价方式等详情这样更有利于其它用户清楚的了解你的供需.";
			break;
		case R.id.ll_technology_supply:
			resetIcon();
			iconTechnologySupply.setBackgroundResource(R.drawable.icon_qq_sel);
			IS_SELECT = true;
			styleType = 2;
			introduce = "请输入简介";
			break;
		case R.id.ll_technology_buy:
			resetIcon();
			iconTechnologyBuy.setBackgroundResource(R.drawable.icon_qq_sel);
			IS_SELECT = true;
			styleType = 5;
			introduce = "请输入简介";
			break;
		case R.id.ll_plant_supply:
			resetIcon();
			iconPlantSupply.setBackgroundResource(R.drawable.icon_qq_sel);
			IS_SELECT = true;
			styleType = 3;
			introduce = "请提写厂房面积 居住面积 大型设备 电力情况 进车道路情况 企业证件 周边环境 租金要求等信息.";
			break;
		case R.id.ll_plant_buy:
			resetIcon();
			iconPlantBuy.setBackgroundResource(R.drawable.icon_qq_sel);
			IS_SELECT = true;
			styleType = 6;
			introduce = "请提写厂房面积 居住面积 大型设备 电力情况 进车道路情况 企业证件 周边环境 租金要求等信息.";
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code decides the outcome; 18 from PublishActivity makes this screen
		// answer 19 to its caller and close, while any other code leaves it open for another
		// choice.
		switch (resultCode) {
		case 18:
			Intent intent = new Intent();
			// The reply intent carries no extras; the caller learns only the code 19.
			setResult(19, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
