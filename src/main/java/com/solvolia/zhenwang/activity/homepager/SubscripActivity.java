/*
 * Lists the cargo entries the user follows, grouped by the metals in the stored business scope,
 * and lets members change that scope. The scope string is split on '-' into keys. The getMyFocuses
 * response holds one JSON array per key; each entry is tagged with its key and collected into
 * cargoList, then a new DemindAdapter is set. Tapping an entry opens CargoInfoActivity, and a
 * result code of 24 reloads the list. A result code of 16 posts a new scope; on success the scope
 * is saved, the keys are split again and the list reloads.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.ConstantUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.ManyMetalActivity;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.adapter.DemindAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.model.UserObj;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubscripActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private StickyListHeadersListView mListView;
	/**
	 * Request tags returned as TAG to MyAsyncHttpListener, which uses them to pick the parser.
	 * JUMP_ORDER_TAG is the request code for the detail screen.
	 */
	private static final int GET_DATA_TAG = 0x001;
	private static final int XIUGAI_METAL_TAG = 0x002;
	private static final int JUMP_ORDER_TAG = 0x004;

	private DemindAdapter demindAdapter;
	private ProgressDialog dialog;
	private List<CargoBuyBean.CargoInfo> cargoList;
	// 装货信息

	private String metalStr;
	/**
	 * The keys looked up in the list response. They are rebuilt from the stored scope in initData
	 * and again after a scope update.
	 */
	private String[] metalArrs;
	private String resultMessage;
	/**
	 * Read from each list response and handed to the detail screen along with the tapped entry.
	 * optString gives an empty string when the field is absent.
	 */
	private String allcouldLook;
	private TextView tvRemindMetal;
	private LinearLayout selectMetal;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_demand_remind);
		tvRemindMetal = (TextView) findViewById(R.id.tv_remind_metal);
		mListView = (StickyListHeadersListView) findViewById(R.id.listview_demand_remind);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		selectMetal = (LinearLayout) findViewById(R.id.ll_select_metal);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) demindAdapter
						.getItem(position);
				Intent intent = new Intent(mContext, CargoInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", mBean);
				bundle.putString("allcouldLook", allcouldLook);
				intent.putExtras(bundle);
				// The detail screen is started for a result so that its return code can trigger a
				// reload in onActivityResult.
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}
		});
		iv_back.setOnClickListener(this);
		selectMetal.setOnClickListener(this);
	}

	@Override
	public void initData() {
		tvRemindMetal.setText(preference.getbuzScope());
		// Splitting on '-' turns a scope like "A-B" into the keys "A" and "B", one per array in
		// the response.
		metalArrs = preference.getbuzScope().split("\\-");
		cargoList = new ArrayList<CargoBuyBean.CargoInfo>();
		if (null != dialog)
			dialog.cancel();
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请等候...");
		dialog.show();
		RequestParams params = new RequestParams();
		// Always asks for the first page of six entries. The same request is repeated on reload
		// and after a scope update.
		params.put("custId", preference.getUserId());
		params.put("pageSize", "6");
		params.put("pageIndex", "1");
		System.out.println("参数:" + HttpApi.getMyFocuses() + params);
		HttpUtil.post(HttpApi.getMyFocuses(), params, new HttpUtil.AHandler(
				GET_DATA_TAG, null, new MyAsyncHttpListener()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code, so any screen started for a result
		// that returns 24 or 16 triggers the matching action.
		switch (resultCode) {
		case 24:
			if (null != dialog)
				dialog.cancel();
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("pageSize", "6");
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.getMyFocuses() + params);
			HttpUtil.post(HttpApi.getMyFocuses(), params,
					new HttpUtil.AHandler(GET_DATA_TAG, null,
							new MyAsyncHttpListener()));
			break;
		case 16:
			String metalResult = data.getStringExtra("metal");
			// Drops the last character of the returned string before it is sent as buzScope; for
			// example, "A-B-" becomes "A-B".
			metalStr = metalResult.substring(0, metalResult.length() - 1);
			if (null != dialog)
				dialog.cancel();
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams para = new RequestParams();
			para.put("custId", preference.getUserId());
			para.put("buzScope", metalStr);
			para.put("customToken", preference.getToken());
			System.out.println("参数:" + HttpApi.updateCustomScope() + para);
			HttpUtil.post(HttpApi.updateCustomScope(), para,
					new HttpUtil.AHandler(XIUGAI_METAL_TAG, null,
							new MyAsyncHttpListener()));

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_select_metal:
			// Only members (flag "1") can change metals; everyone else gets a toast.
			if (preference.getIsMember().equals("1")) {
				Intent toMetalIndustry = new Intent(mContext,
						ManyMetalActivity.class);
				startActivityForResult(toMetalIndustry, 16);
			} else {
				ToastUtil.showShort(mContext, "您还不是会员");
			}
			break;
		default:
			break;
		}

	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_DATA_TAG:
				if (null != dialog)
					dialog.cancel();
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					JSONObject jsonObject = new JSONObject(resoultData);
					String status = jsonObject.getString("resultStatus");
					resultMessage = jsonObject.getString("resultMessage");
					allcouldLook = jsonObject.optString("allCouldLook");

					// On any status other than "1000", the list and adapter stay as they were and
					// no message is shown.
					if (status.equals("1000")) {
						Gson gson = new Gson();
						// drop entries from an earlier load before refilling
						cargoList.clear();
						for (int i = 0; i < metalArrs.length; i++) {
							//如果能取到
							if (jsonObject.optJSONArray(metalArrs[i])!=null) {
								JSONArray cargoArray = jsonObject
										.getJSONArray(metalArrs[i]);
								for (int j = 0; j < cargoArray.length(); j++) {
									CargoBuyBean.CargoInfo mBean = gson.fromJson(
											cargoArray.get(j).toString(),
											CargoBuyBean.CargoInfo.class);
									// Each entry records the scope key it came from, because the
									// flat cargoList no longer keeps the grouping.
									mBean.metalstr = metalArrs[i];
									cargoList.add(mBean);
								}
								
							}
						}

						if (cargoList != null) {
							// A new adapter is built on each load, so the list always shows what
							// is in cargoList.
							demindAdapter = new DemindAdapter(cargoList, mContext);
							mListView.setAdapter(demindAdapter);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case XIUGAI_METAL_TAG:
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "金属" + resoultData);
					UserObj userObj = GsonParser.getJsonToBean(resoultData,
							UserObj.class);

					// On success the dialog stays open: the chained list request reuses it, and
					// the GET_DATA_TAG branch cancels it. The saved scope is read back and split
					// so the reload looks up the new keys. ConstantUtils.updatemetail is set to
					// "update" as a shared marker of the change.
					if (userObj.resultStatus == 1000) {
						String buzScope = userObj.dataInfo.buzScope;
						preference.savebuzScope(buzScope);
						tvRemindMetal.setText(metalStr);
						ConstantUtils.updatemetail = "update";
						metalArrs = preference.getbuzScope().split("\\-");
						RequestParams params = new RequestParams();
						params.put("custId", preference.getUserId());
						params.put("pageSize", "6");
						params.put("pageIndex", "1");
						System.out.println("参数:" + HttpApi.getMyFocuses() + params);
						HttpUtil.post(HttpApi.getMyFocuses(), params,
								new HttpUtil.AHandler(GET_DATA_TAG, null,
										new MyAsyncHttpListener()));
					} else {
						// Only this failure path closes the dialog here, because no further
						// request follows.
						if (null != dialog)
							dialog.cancel();
						ToastUtil.showShort(mContext, userObj.resultMessage);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Any failure, including the chained reload, closes the dialog and shows one generic
			// toast.
			if (null != dialog)
				dialog.cancel();
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}
}
