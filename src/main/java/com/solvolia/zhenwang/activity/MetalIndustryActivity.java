/*
 * Offers the same three-group metal-category picker as the multi-select screen, but confirm
 * accepts only one to three selections. Back closes the screen without a result. Row taps toggle a
 * checkbox and mirror it into dataMap. A valid confirm replaces the shared MetalList.metalList and
 * returns a dash-terminated string as the "metal" extra with result code 16. dataMap is only
 * created in initData, which the button listeners set up in initView rely on.
 */
package com.solvolia.zhenwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.MetalTypeUtiles;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.register.MetalIndustryListAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.MetalIndustryBean;
import com.solvolia.zhenwang.model.MetalList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择金属分类界面
 */
public class MetalIndustryActivity extends BaseActivity {

    private Button ok;
    private ImageView toBack;
    private ListView mListView;
    private MetalIndustryListAdapter mAdapter;
    private List<MetalIndustryBean> mList;
    private Context mContext;
    /**
     * Holds the current selection, keyed by the item string itself, so the size check on confirm
     * counts distinct items.
     */
    private Map<String, String> dataMap;
    /**
     * Holds the checkbox of whichever row was tapped last.
     */
    private CheckBox checkBox;
    boolean isCheck = true;
    boolean check = false;
    boolean bool = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_metal_industry);
        mContext = this;
        toBack = (ImageView) findViewById(R.id.iv_back);
        ok = (Button) findViewById(R.id.btn_ok);
        toBack.setOnClickListener(new MyOnClickListener(0));
        ok.setOnClickListener(new MyOnClickListener(1));
    }

    @Override
    public void initData() {
        mListView = (ListView) findViewById(R.id.listview_metal_industry);
        mList = getData();
        mAdapter = new MetalIndustryListAdapter(mContext, mList);
        mAdapter.setBoolean(isCheck);
        mAdapter.setCheck(check);
        mListView.setAdapter(mAdapter);

        dataMap = new HashMap<String, String>();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row's checkbox is flipped in place, and each tap adds or removes one map
                // entry to match it.
                checkBox = (CheckBox) view.findViewById(R.id.checkbox_metal_industry);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    dataMap.remove(mAdapter.getItem(position));
                } else {
                    checkBox.setChecked(true);
                    dataMap.put((String) mAdapter.getItem(position), (String) mAdapter.getItem(position));
                }

            }
        });
    }

    /**
     * For each of the three MetalTypeUtiles arrays, index 0 is the group title and the remaining
     * entries are its items, so an array needs at least one element.
     */
    private List<MetalIndustryBean> getData() {
        List<MetalIndustryBean> mList = new ArrayList<MetalIndustryBean>();
        MetalIndustryBean mBean1 = new MetalIndustryBean(MetalTypeUtiles.PRECIOUS_METAL[0]);
        for (int i = 1; i < MetalTypeUtiles.PRECIOUS_METAL.length; i++) {
            mBean1.addItem(MetalTypeUtiles.PRECIOUS_METAL[i]);
        }
        MetalIndustryBean mBean2 = new MetalIndustryBean(MetalTypeUtiles.BASE_METAL[0]);
        for (int i = 1; i < MetalTypeUtiles.BASE_METAL.length; i++) {
            mBean2.addItem(MetalTypeUtiles.BASE_METAL[i]);
        }
        MetalIndustryBean mBean3 = new MetalIndustryBean(MetalTypeUtiles.SMALL_METAL[0]);
        for (int i = 1; i < MetalTypeUtiles.SMALL_METAL.length; i++) {
            mBean3.addItem(MetalTypeUtiles.SMALL_METAL[i]);
        }
        mList.add(mBean1);
        mList.add(mBean2);
        mList.add(mBean3);

        return mList;
    }

    /**
     * Index 0 closes the screen. Index 1 checks the selection count and returns the result.
     */
    public class MyOnClickListener implements View.OnClickListener {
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
                    if (dataMap.size() == 0) {
                        ToastUtil.showLong(mContext, "请选择行业!");
                    } else if (dataMap.size() > 3) {
                        ToastUtil.showLong(mContext, "选择的行业 不能超过3种!");
                    } else {
                        // The shared static list is rebuilt from scratch on each successful
                        // confirm.
                        MetalList.metalList = new ArrayList<String>();
                        String strArr = "";
                        Iterator iter = dataMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            MetalList.metalList.add((String) entry.getValue());
                        }
                        // The loop appends a dash after every item, so the selections "A", "B" and
                        // "C" become "A-B-C-" in HashMap iteration order.
                        for (int i = 0; i < MetalList.metalList.size(); i++) {
                            strArr += MetalList.metalList.get(i) + "-";
                        }
                        Intent intent = new Intent();
                        intent.putExtra("metal", strArr);
                        // Result code 16 is sent back with the joined string before the screen
                        // closes.
                        setResult(16, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
