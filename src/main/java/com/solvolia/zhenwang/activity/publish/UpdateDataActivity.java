/*
 * Edits an existing posted item and sends the changes to the server. initData fills the title,
 * introduction, area, metal scope and picture from a CargoBuyBean.CargoInfo passed under "Bean"
 * and keeps its id. Taps on the area, industry and image views start picker activities, and their
 * results come back through onActivityResult, which updates the labels or the Base64 image fields.
 * The publish tap checks the fields, shows a progress dialog and posts everything with the user's
 * id and token. MyAsyncHttpListener closes that dialog and, when the server reports status 1000,
 * returns result code 19 and finishes.
 */
package com.solvolia.zhenwang.activity.publish;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.BitmapZoomUtil;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.ConstantUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToBase64Util;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.ProvinceAndCityActivity;
import com.solvolia.zhenwang.activity.SingleMetalActivity;
import com.solvolia.zhenwang.adapter.publish.SelectMarketListAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.model.MetalIndustryBean;
import com.solvolia.zhenwang.model.UserInfoObj;
import com.solvolia.zhenwang.widgetview.ClearEditText;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;

/**
 * 我的需求发布
 *
 */
public class UpdateDataActivity extends BaseActivity {

	private ImageView toBack;// 返回
	private Button btnPublish; // 发布按钮
	private ImageView iv_publishBigImg;
	private ClearEditText et_publishTitle;
	private EditText et_publicIntroduction;
	private ClearEditText et_area;
	private TextView tv_area;// 地区
	private TextView tvMarket;
	private LinearLayout ll_area;// 选择地区
	String publishTitle;
	String publicIntroduction;

	/**
	 * PUBLISH_MARKET and SELECT_IMG double as MyOnClickListener indices, so their values must not
	 * clash with the plain indices 0, 1 and 2 used in initView.
	 */
	private static final int PUBLISH_MARKET = 58;// 选择发布主营市场
	private static final int CITY_PROVINCE = 59;// 经营地区

	private static final int REQUEST_IMAGE = 2;// 图片选择
	private static final int GET_PUBLISHER_TAG = 1;
	private static final int METAL_INDUSTRY = 3;// 单选金属行业
	private static final int SELECT_IMG = 54;// 点击选择图片按钮
	private static final int GALLERY = 55;// 图库照片
	private static final int CAMERA = 56;// 相机图片
	private static final int CANCEL_HEAD_PORTRZIT = 57;// 取消
	/**
	 * Backs the list shown by marketDialog; the adapter receives this same list object.
	 */
	private List<MetalIndustryBean> mList = new ArrayList<MetalIndustryBean>();
	/**
	 * fileType and fileData keep these empty strings until an image is picked, and publish sends
	 * them as they are, so an edit without a new picture posts empty values.
	 */
	private String fileType = "";
	private String fileData = ""; 
	private ProgressDialog dialog;
	private SelectMarketListAdapter marketListAdapter;
	private ListView marketListView;
	private Button cancel_imageSelect;
	private LinearLayout gallery;
	private LinearLayout camera;
	private AlertDialog dialogMetal;
	private AlertDialog dialogPublish;
	private LinearLayout publishMarket;
	private ImageView iv_addpic;
	/**
	 * Taken from the bean in initData and sent as "itemid" to mark which post is updated; it stays
	 * null when no "Bean" extra was passed.
	 */
	private String itemid;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish);
		toBack = (ImageView) findViewById(R.id.iv_back);
		// Each listener index must match a case in MyOnClickListener.onClick: 0 goes back, 1
		// publishes and 2 opens the area picker.
		toBack.setOnClickListener(new MyOnClickListener(0));
		btnPublish = (Button) findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(new MyOnClickListener(1));
		iv_publishBigImg = (ImageView) findViewById(R.id.iv_publish_bigImg);
		iv_publishBigImg.setOnClickListener(new MyOnClickListener(SELECT_IMG));
		et_publishTitle = (ClearEditText) findViewById(R.id.et_publish_title);
		et_publicIntroduction = (EditText) findViewById(R.id.et_publish_introduction);
		tv_area = (TextView) findViewById(R.id.tv_area);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
		// The add-picture icon stays hidden; the large image view is the tap target for choosing a
		// picture.
		iv_addpic.setVisibility(View.GONE);
		tvMarket = (TextView) findViewById(R.id.tv_publish_industry);
		publishMarket = (LinearLayout) findViewById(R.id.ll_publish_market);
		publishMarket.setOnClickListener(new MyOnClickListener(PUBLISH_MARKET));
		ll_area.setOnClickListener(new MyOnClickListener(2));

	}

	@Override
	public void initData() {
		// Without a "Bean" extra the form keeps the layout's default texts and itemid stays null.
		if (getIntent().getSerializableExtra("Bean") != null) {
			CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) getIntent().getSerializableExtra(
					"Bean");
			String title = mBean.itemname;
			String content = mBean.productInfo;
			String picUrl = mBean.picUrls;
			String area = mBean.area;
			String metalScope = mBean.metalScope;
			itemid = mBean.id;
			et_publishTitle.setText(title);
			et_publicIntroduction.setText(content);
			tv_area.setText(area);
			tvMarket.setText(metalScope);
			// A null or empty URL skips Picasso and shows the placeholder as the view's background
			// instead.
			if ((picUrl != null) && !picUrl.equals("")) {
				Picasso.with(mContext).load(picUrl)
						.placeholder(R.drawable.zhenwang_no_read)
						.error(R.drawable.zhenwang_no_read)
						.into(iv_publishBigImg);
			} else {
				iv_publishBigImg
						.setBackgroundResource(R.drawable.zhenwang_no_read);
			}
		}
	}

	/**
	 * 选择行业对话框
	 */
	public void marketDialog() {

		dialogMetal = new AlertDialog.Builder(mContext, R.style.dialog).create();
		// The window is set up after show(), replacing the dialog's content with the market list
		// layout.
		dialogMetal.show();
		Window window = dialogMetal.getWindow();
		window.setContentView(R.layout.dialog_publish_market);
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.DialogAnimRight);
		// 设置显示的dialog在屏幕的右侧
		window.setGravity(Gravity.RIGHT);
		// 屏幕宽度的一半 , 全屏
		window.setLayout(ConstantUtils.screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);

		marketListView = (ListView) window.findViewById(R.id.listview_market);
		marketListAdapter = new SelectMarketListAdapter(mContext, mList);
		marketListView.setAdapter(marketListAdapter);

		marketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label is updated and the dialog dismissed only when the clicked position is
				// a key in the adapter's select map; otherwise the click changes nothing here.
				for (Map.Entry<Integer, Integer> entry : marketListAdapter
						.getSelectMap().entrySet()) {
					if (position == entry.getKey()) {
						tvMarket.setText((String) marketListAdapter
								.getItem(position));
						dialogMetal.dismiss();

					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first selected path is used; its scaled bitmap is shown, encoded to Base64 for
		// upload, and its extension becomes the file type.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			ArrayList<String> mSelectPath = data
					.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);

			Bitmap smallBitmap = BitmapZoomUtil.loadbit(mSelectPath.get(0),
					UpdateDataActivity.this);
			iv_publishBigImg.setImageBitmap(smallBitmap);

			iv_addpic.setVisibility(View.GONE);

			// getFileType returns null for a path without a dot, so fileType can become null here.
			fileType = getFileType(mSelectPath.get(0));

			fileData = ToBase64Util.imgToBase64(smallBitmap);
		}

		// The picker results are told apart by resultCode, not requestCode. With 15, "Guangdong"
		// and "Shenzhen" give "Guangdong-Shenzhen"; 16 carries the chosen metal.
		switch (resultCode) {
		case 15:
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			tv_area.setText(province + "-" + city);
			break;
		case 16:
			String metal = data.getStringExtra("metal");
			tvMarket.setText(metal);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the text after the last dot, so "/sdcard/photo.jpg" gives "jpg". The search covers
	 * the whole path, so "/a.b/photo" gives "b/photo".
	 */
	public String getFileType(String pathname) {
		int start = pathname.lastIndexOf(".");
		int end = pathname.length();
		if (start != -1) {
			return pathname.substring(start + 1, end);
		}
		return null;
	}


	/**
	 * HttpUtil请求返回
	 *
	 */
	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			// Only GET_PUBLISHER_TAG, the tag given to the update request, is handled; other tags
			// are ignored.
			switch (TAG) {
			case GET_PUBLISHER_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				
				// A parse failure is printed and swallowed: the dialog is already closed, no toast
				// appears and the screen stays open.
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "登录返回" + resoultData);
					UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,
							UserInfoObj.class);
					// The server's message is shown for every parsed reply, whether or not it
					// succeeded.
					ToastUtil.showShort(mContext, userObj.resultMessage);
					// Status 1000 counts as success; result code 19 with an empty intent tells the
					// calling screen that the update went through.
					if (userObj.resultStatus == 1000) {
						Intent intent = new Intent();
						setResult(19, intent);
						finish();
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
			// Any failed request closes the dialog and shows the same network message, whatever
			// its tag.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}



	/**
	 * 点击事件
	 *
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * Chooses which action onClick runs.
		 */
		int index;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				finish();
				break;

			case 1:
				// 发布
				if (et_publishTitle.getText().toString().trim().length() == 0) {
					ToastUtil.showLong(mContext, "标题不能为空！");
				} else if (et_publicIntroduction.getText().toString().trim().length() == 0) {
					ToastUtil.showLong(mContext, "简介不能为空！");
				} else if (tvMarket.getText().equals("请选择行业")) {
					ToastUtil.showLong(mContext, "请选择行业!");
				} else if (tv_area.getText().equals("请选择地区")) {
					ToastUtil.showShort(mContext, "地址不能为空");
				} else {
					String title = et_publishTitle.getText().toString().trim();
					String content = et_publicIntroduction.getText().toString().trim();
					String select = tvMarket.getText().toString();
					String area=tv_area.getText().toString();

					// The network check runs only after the fields pass, and no dialog is shown
					// when it fails.
					if (!CommonUtils.isNetWorkConnected(mContext)) {
						ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
						return;
					}
					// Any earlier progress dialog is closed before the field is pointed at a new
					// one.
					if (dialog != null) {
						dialog.cancel();
					}
					dialog = new ProgressDialog(mContext);
					// Touching outside cannot dismiss the dialog; only the reply handlers close
					// it.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params = new RequestParams();
					params.put("custId", preference.getUserId());
					params.put("itemName", title);
					params.put("fileData", fileData);
					params.put("fileType", fileType);
					params.put("itemid", itemid);
					params.put("metalScope", select);
					params.put("productInfo", content);
					params.put("area", area);
					params.put("token", preference.getToken());
					System.out.println("参数:"+HttpApi.updateMyPost());
					// The AHandler carries GET_PUBLISHER_TAG so the reply reaches that case in
					// MyAsyncHttpListener.
					HttpUtil.post(HttpApi.updateMyPost(), params, new HttpUtil.AHandler(
							GET_PUBLISHER_TAG, null, new MyAsyncHttpListener()));
				}
				break;

			case 2:
				// 经营地区
				Intent toCitySelect = new Intent(mContext,
						ProvinceAndCityActivity.class);
				// The chosen area comes back in onActivityResult under result code 15.
				startActivityForResult(toCitySelect, CITY_PROVINCE);
				break;

			case SELECT_IMG:
				// 点击相机显示的图片
				Intent intent_s = new Intent(mContext,
						MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent_s.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,
						true);
				// 最大图片选择次数，int类型
				intent_s.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT,
						1);
				// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者
				// 多选/MultiImageSelectorActivity.MODE_MULTI)
				intent_s.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
						MultiImageSelectorActivity.MODE_SINGLE);
				// onActivityResult acts on the image only when this request code returns with
				// RESULT_OK.
				startActivityForResult(intent_s, REQUEST_IMAGE);
				break;


			case PUBLISH_MARKET:
				// 点击进入选择主营市场
				Intent toMetalIndustry = new Intent(mContext,
						SingleMetalActivity.class);
				// The chosen industry comes back in onActivityResult under result code 16.
				startActivityForResult(toMetalIndustry, METAL_INDUSTRY);
				break;

			default:
				break;
			}

		}
	}
}
