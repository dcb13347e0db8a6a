/*
 * Lets the user pick one metal from three grids and open the historical-price screen for it over a
 * stored date range. When the device is online, initData posts to the metal-list endpoint.
 * MyAsyncHttpListener then splits the reply's three JSON arrays into nolist, baselist and
 * smalllist and builds one adapter per grid. A tap in any grid stores that row's itemname and
 * marks it selected while clearing the other two grids' selections. The query button checks
 * itemName and the preference start and end dates before launching HistoricalActivity with them.
 */
package com.solvolia.zhenwang.fragment.market;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.homepager.HistoricalActivity;
import com.solvolia.zhenwang.adapter.HistoryBaseAdapter;
import com.solvolia.zhenwang.adapter.HistorySmallAdapter;
import com.solvolia.zhenwang.adapter.NobleAdapter;
import com.solvolia.zhenwang.base.BaseFragment;
import com.solvolia.zhenwang.model.NobleBeanObj;
import com.solvolia.zhenwang.widgetview.MyGridView;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史行情
 */
public class HistoricalFragment extends BaseFragment {

    private ProgressDialog dialog;
    /**
     * Only tag sent by this fragment; onRequestSuccess handles no other.
     */
    private static final int GET_DATA_TAG = 1;
    private View view;
    private NobleAdapter nobleAdapter;
    private List<NobleBeanObj> nolist;
    private List<NobleBeanObj> baselist;
    private List<NobleBeanObj> smalllist;
    private HistoryBaseAdapter baseAdapter;
    private HistorySmallAdapter smallAdapter;
    /**
     * An empty string means no metal has been picked yet, and the query button refuses to continue
     * in that state.
     */
    private String itemName = "";

    /**
     * Filled only once the metal list arrives; until then they have no adapter and so no rows to
     * tap.
     */
    private MyGridView gv_noble_metal, gv_base_metal, gv_small_metal;
    private Button btn_check;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_historical, null);

        gv_noble_metal = (MyGridView) view.findViewById(R.id.gv_noble_metal);
        gv_base_metal = (MyGridView) view.findViewById(R.id.gv_base_metal);
        gv_small_metal = (MyGridView) view.findViewById(R.id.gv_small_metal);
        btn_check = (Button) view.findViewById(R.id.btn_check);

        nolist = new ArrayList<NobleBeanObj>();
        baselist = new ArrayList<NobleBeanObj>();
        smalllist = new ArrayList<NobleBeanObj>();
        // 点击查询
        btn_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards the launch: nothing happens beyond a toast until one of the grids has
                // been tapped.
                if (itemName.equals("")) {
                    ToastUtil.showShort(mContext, "请选择金属");
                    return;
                }
                // Both preference dates are expected as yyyy-MM-dd text, for example a four-digit
                // year, two-digit month and two-digit day.
                SimpleDateFormat formatDate = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Date startDate = null;
                Date endDate = null;
                try {
                    startDate = formatDate.parse(preference.getStartDate());
                    endDate = formatDate.parse(preference.getEndDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Positive only when the start is later than the end; e.g. a start one day after
                // the end gives 86,400,000 ms and is rejected.
                long differTime = startDate.getTime() - endDate.getTime();
                // Equal dates give zero and are allowed, so a single-day range opens normally.
                if (differTime > 0) {
                    ToastUtil.showShort(mContext, "开始时间不能大于结束时间");
                    return;
                }
                Intent intent = new Intent(mContext, HistoricalActivity.class);
                // The raw preference strings are passed on, not the parsed Date values.
                intent.putExtra("startDate", preference.getStartDate());
                intent.putExtra("endDate", preference.getEndDate());
                intent.putExtra("itemName", itemName);
                startActivity(intent);
            }
        });
        // 金属点击切换效果
        gv_noble_metal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Unlike the list in the supply screen, positions here map straight to adapter
                // indexes with no offset.
                NobleBeanObj nobleBeanObj = (NobleBeanObj) nobleAdapter
                        .getItem(position);
                itemName = nobleBeanObj.itemname;
                nobleAdapter.setIndex(position);
                nobleAdapter.notifyDataSetChanged();

                // An index of -1 clears the highlight in the other two grids so only the tapped
                // grid shows a selection.
                baseAdapter.setIndex(-1);
                baseAdapter.notifyDataSetChanged();
                smallAdapter.setIndex(-1);
                smallAdapter.notifyDataSetChanged();
            }
        });

        gv_base_metal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NobleBeanObj nobleBeanObj = (NobleBeanObj) baseAdapter
                        .getItem(position);
                itemName = nobleBeanObj.itemname;
                baseAdapter.setIndex(position);
                baseAdapter.notifyDataSetChanged();

                nobleAdapter.setIndex(-1);
                nobleAdapter.notifyDataSetChanged();
                smallAdapter.setIndex(-1);
                smallAdapter.notifyDataSetChanged();
            }
        });

        gv_small_metal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NobleBeanObj nobleBeanObj = (NobleBeanObj) smallAdapter
                        .getItem(position);
                itemName = nobleBeanObj.itemname;
                smallAdapter.setIndex(position);
                smallAdapter.notifyDataSetChanged();

                nobleAdapter.setIndex(-1);
                nobleAdapter.notifyDataSetChanged();
                baseAdapter.setIndex(-1);
                baseAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // When offline only a toast is shown, no request is made, and the grids stay empty.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            ToastUtil.showShort(mContext, "当前网络不可用");
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候...");
            dialog.show();
            // The metal list is requested with no parameters.
            RequestParams params = new RequestParams();
            System.out.println("参数:" + HttpApi.metalList() + params);
            HttpUtil.post(
                    HttpApi.metalList(), params,
                    new HttpUtil.AHandler(GET_DATA_TAG, null,
                            new MyAsyncHttpListener()));

        }
    }

    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers,
                                     byte[] responseBody, int TAG, Object extra) {
            switch (TAG) {
                case GET_DATA_TAG:
                    // The dialog is cancelled before parsing so it closes even when the body
                    // cannot be read.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(responseBody);
                        Log.d("weixun", "返回" + resoultData);
                        JSONObject jsonObject = new JSONObject(resoultData);
                        // getString throws on a missing key, which lands in the catch below and
                        // leaves every grid empty.
                        String status = jsonObject.getString("resultStatus");
                        String resultMessage = jsonObject
                                .getString("resultMessage");
                        if (status.equals("1000")) {
                            // All three arrays are fetched before any loop runs, so if any key is
                            // missing none of the lists is filled.
                            JSONArray array = jsonObject.getJSONArray("贵金属");
                            JSONArray array_base = jsonObject.getJSONArray("基本金属");
                            JSONArray array_small = jsonObject.getJSONArray("小金属");
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                // Each array element is turned back into JSON text and parsed by
                                // Gson into a NobleBeanObj.
                                NobleBeanObj mBean = gson.fromJson(array.get(i).toString(),
                                        NobleBeanObj.class);
                                // Entries are appended to the lists created in initView; the lists
                                // are not cleared here.
                                nolist.add(mBean);
                            }

                            for (int i = 0; i < array_base.length(); i++) {
                                NobleBeanObj mBean = gson.fromJson(array_base.get(i).toString(),
                                        NobleBeanObj.class);
                                baselist.add(mBean);
                            }
                            for (int i = 0; i < array_small.length(); i++) {
                                NobleBeanObj mBean = gson.fromJson(array_small.get(i).toString(),
                                        NobleBeanObj.class);
                                smalllist.add(mBean);
                            }
                            if (nolist != null) {
                                // Grid taps call methods on these adapters, which exist only once
                                // this branch has run.
                                nobleAdapter = new NobleAdapter(mContext, nolist);
                                gv_noble_metal.setAdapter(nobleAdapter);
                            }
                            if (baselist != null) {
                                baseAdapter = new HistoryBaseAdapter(mContext, baselist);
                                gv_base_metal.setAdapter(baseAdapter);
                            }
                            if (smalllist != null) {
                                smallAdapter = new HistorySmallAdapter(mContext, smalllist);
                                gv_small_metal.setAdapter(smallAdapter);
                            }

                        } else {
                            ToastUtil.showShort(mContext, resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] responseBody, Throwable error, int TAG, Object extra) {
            // On failure only the dialog is closed and a toast shown; the grids keep whatever they
            // held.
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }

    }
}
