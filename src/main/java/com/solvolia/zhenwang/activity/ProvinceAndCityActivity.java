/*
 * Lets the user pick a province, then a city, from the JSON array in raw/address. province being
 * null means the province list is showing. Choosing a city returns result code 15 with province
 * and city extras. Back from the city list goes back to the provinces instead of closing.
 */
package com.solvolia.zhenwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 地区选择：先选省份，再选城市，结果码15返回 province 和 city
 */
public class ProvinceAndCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listview_city;
	/**
	 * Each element needs "name" and a "city" array of strings.
	 */
	private JSONArray provinces;
	/**
	 * A null value means the province list is showing. Otherwise it holds the province whose
	 * cities are shown.
	 */
	private JSONObject province;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_province_and_city);
		listview_city = (ListView) findViewById(R.id.listview_city);
		listview_city.setOnItemClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void initData() {
		try {
			InputStream in = getResources().openRawResource(R.raw.address);
			// The \A delimiter makes next() return the whole file as one token.
			provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			showProvinces();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProvinces() throws Exception {
		// Resetting this puts taps back into province mode.
		province = null;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < provinces.length(); i++) {
			names.add(provinces.getJSONObject(i).getString("name"));
		}
		listview_city.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listview_province_text, R.id.tv_province_select, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The first tap picks a province and swaps the list to its cities. The second tap
			// returns the result.
			if (province == null) {
				province = provinces.getJSONObject(position);
				JSONArray cities = province.getJSONArray("city");
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < cities.length(); i++) {
					names.add(cities.getString(i));
				}
				listview_city.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listview_city_text, R.id.tv_city_select, names));
			} else {
				Intent intent = new Intent();
				intent.putExtra("province", province.getString("name"));
				// The city is read from the adapter, so it matches the row as shown.
				intent.putExtra("city", (String) parent.getItemAtPosition(position));
				setResult(15, intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// From the province list, back closes the screen with no result set.
		if (province == null) {
			super.onBackPressed();
			return;
		}
		try {
			showProvinces();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
