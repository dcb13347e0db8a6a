/*
 * Loads the tradeable metal items from the server, shows them in three grids (noble, base and
 * small metals), and opens the situation map for one chosen item. initData calls getMetalItems,
 * which shows a progress dialog and posts the metalList request tagged GET_DATA_TAG.
 * MyAsyncHttpListener then parses the three JSON groups into the three lists and builds one
 * adapter per grid. Clicking an item in any grid stores its name in itemName, marks that grid's
 * position and sets the other two grids to -1. The check button then compares the start and end
 * dates saved in preferences and passes them, with itemName, to SituationMapActivity.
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
import com.solvolia.zhenwang.activity.homepager.SituationMapActivity;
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
 * 行情->形势图
 */
public class SituationMapFragment extends BaseFragment {
    private View view;

    private Button btn_check;// 获取形势图
    /**
     * 获取数据
     */
    private static final int GET_DATA_TAG = 1;

    private MyGridView gv_noble_metal;// 贵重金属
    private MyGridView gv_base_metal;// 基础金属
    private MyGridView gv_small_metal;// 小金属
    /**
     * All three adapters are assigned together in onRequestSuccess, and each grid's click handler
     * calls all three, so item clicks depend on that load having completed.
     */
    private NobleAdapter nobleAdapter;
    private HistoryBaseAdapter baseAdapter;
    private HistorySmallAdapter smallAdapter;

    /**
     * Each list is filled by appending the beans from one JSON group in onRequestSuccess, then
     * becomes the data of the matching adapter.
     */
    private List<NobleBeanObj> nolist;
    private List<NobleBeanObj> baselist;
    private List<NobleBeanObj> smalllist;
    /**
     * Name of the single item chosen across all three grids; the empty string means nothing is
     * chosen, and the check button then shows a toast instead of opening the map.
     */
    private String itemName = "";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_* attributes are not resolved
        // against a container.
        view = inflater.inflate(R.layout.fragment_historical, null);
        gv_noble_metal = (MyGridView) view.findViewById(R.id.gv_noble_metal);
        gv_base_metal = (MyGridView) view.findViewById(R.id.gv_base_metal);
        gv_small_metal = (MyGridView) view.findViewById(R.id.gv_small_metal);
        btn_check = (Button) view.findViewById(R.id.btn_check);
        // The lists are created here so that the response handler has lists to append to.
        nolist = new ArrayList<>();
        baselist = new ArrayList<>();
        smalllist = new ArrayList<>();

        // 查看形势图
        btn_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty string is the starting value set on the field; only the grid click
                // listeners replace it.
                if (itemName.equals("")) {
                    ToastUtil.showShort(mContext, "请选择金属");
                } else {
                    // 比较时间
                    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                    Date startDate = null;
                    Date endDate = null;
                    try {
                        // Both dates are preference strings in yyyy-MM-dd form; a ParseException
                        // is only printed.
                        startDate = formatDate.parse(preference.getStartDate());
                        endDate = formatDate.parse(preference.getEndDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A positive millisecond difference means the start is after the end. Equal
                    // dates give 0 and pass, so a start and end on the same day is accepted.
                    if (startDate.getTime() - endDate.getTime() > 0) {
                        ToastUtil.showShort(mContext, "开始时间不能大于结束时间");
                    } else {

                        // The activity receives the raw preference strings, not the parsed Dates,
                        // under the keys startDate and endDate, plus the chosen name under
                        // itemName.
                        Intent intent = new Intent(mContext, SituationMapActivity.class);
                        intent.putExtra("startDate", preference.getStartDate());
                        intent.putExtra("endDate", preference.getEndDate());
                        intent.putExtra("itemName", itemName);
                        startActivity(intent);
                    }
                }

            }
        });
        gv_noble_metal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name comes from the adapter's item at the clicked position. This grid marks
                // that position, and the other two get -1, so one highlight remains across all
                // grids.
                itemName = ((NobleBeanObj) nobleAdapter.getItem(position)).itemname;
                nobleAdapter.setIndex(position);
                nobleAdapter.notifyDataSetChanged();
                baseAdapter.setIndex(-1);
                baseAdapter.notifyDataSetChanged();
                smallAdapter.setIndex(-1);
                smallAdapter.notifyDataSetChanged();
            }
        });
        gv_base_metal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the noble grid: this adapter marks the position and the other
                // two are reset to -1.
                itemName = ((NobleBeanObj) baseAdapter.getItem(position)).itemname;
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern again, with the small-metal grid as the marked one.
                itemName = ((NobleBeanObj) smallAdapter.getItem(position)).itemname;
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
        // The item groups are requested here; the grids stay empty until the response arrives.
        getMetalItems();

    }

    /**
     * 获取金属项
     */
    private void getMetalItems() {
        // Without a connection, no request is sent and a toast explains why.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            ToastUtil.showShort(mContext, "当前网络不可用");
            return;
        } else {
            // Any dialog that is still open is cancelled before a new one replaces the reference.
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new ProgressDialog(mContext);
            // Touching outside does not dismiss the dialog; the listener callbacks cancel it when
            // the request ends.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候...");
            dialog.show();
            // The request is posted with empty parameters.
            RequestParams params = new RequestParams();
            System.out.println("参数:" + HttpApi.metalList() + params);
            // GET_DATA_TAG comes back as TAG in the listener callbacks and selects how the
            // response is handled; the extra object is null.
            HttpUtil.post(HttpApi.metalList(),params, new HttpUtil.AHandler(GET_DATA_TAG,
                    null, new MyAsyncHttpListener()));
        }
    }

    /**
     * Shared state: getMetalItems creates and shows the dialog, and both listener callbacks cancel
     * it.
     */
    private ProgressDialog dialog;

    /**
     * Handles the async result of the metal list request; onRequestSuccess switches on the tag,
     * and onRequestFailure ignores it.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG,
                Object obj) {
            // Only GET_DATA_TAG has a branch; a response with any other tag does nothing.
            switch (TAG) {
                case GET_DATA_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        // The response bytes are turned into a string and parsed as JSON holding
                        // resultStatus, resultMessage and three arrays keyed by the Chinese group
                        // names.
                        String resoultData = StringTool.getString(response);
                        Log.d("devtag","返回"+resoultData);
                        JSONObject jsonObject = new JSONObject(resoultData);

                        String status = jsonObject.getString("resultStatus");
                        String resultMessage = jsonObject.getString("resultMessage");
                        // The status is read as a string and compared with "1000"; any other value
                        // shows the server's resultMessage as a toast.
                        if (status.equals("1000")) {
                            JSONArray array = jsonObject.getJSONArray("贵金属");
                            JSONArray array_base = jsonObject.getJSONArray("基本金属");
                            JSONArray array_small = jsonObject.getJSONArray("小金属");
                            Gson gson = new Gson();
                            // Each array element is converted back to a JSON string and mapped by
                            // Gson to a NobleBeanObj. For example, an array of three elements adds
                            // three beans to nolist.
                            for (int i = 0; i < array.length(); i++) {
                                NobleBeanObj mBean = gson.fromJson(array.get(i).toString(),
                                        NobleBeanObj.class);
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
                            // The adapters are built only after all three lists are filled, so the
                            // grids show their items from this point on.
                            if (nolist != null) {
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
                        // A JSON or mapping error is printed, and no toast is shown.
                        e.printStackTrace();
                    }
                    break;

            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse,
                Throwable throwable, int TAG, Object obj) {
            // On failure, the dialog is cancelled and a generic network toast is shown, whatever
            // the tag.
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }

}
