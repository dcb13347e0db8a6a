/*
 * Lets the user tick any number of metal categories from three groups and hands them back to the
 * calling screen. initView wires the back and confirm buttons to one listener class, told apart by
 * an index. initData builds the grouped list, attaches the adapter and records each row tap in
 * dataMap. On confirm, the selections replace the shared static MetalList.metalList and are joined
 * into a dash-terminated string returned as the "metal" extra with result code 16. dataMap is only
 * created in initData, so the confirm handler relies on initData having run first.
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
 *
 */
public class ManyMetalActivity extends BaseActivity {

    private Button ok;
    private ImageView toBack;
    private ListView mListView;
    private MetalIndustryListAdapter mAdapter;
    private List<MetalIndustryBean> mList;
    private Context mContext;
    /**
     * Selected item strings, keyed by themselves so a repeated selection collapses to one entry
     * and an untick removes it by the same key.
     */
    private Map<String, String> dataMap;
    /**
     * Checkbox of the most recently tapped row, reassigned on every tap.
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
                // The tapped row's checkbox is flipped directly, and dataMap is updated to match
                // its new state.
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
     * Element 0 of each MetalTypeUtiles array becomes the group header given to the constructor,
     * and elements 1 onward become that group's items, so each array needs at least one element.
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
     * One listener type serves both buttons: index 0 closes without setting a result, and index 1
     * validates and returns the selection.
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
                    // With nothing selected a toast is shown and the screen stays open.
                    if (dataMap.size() == 0) {
                        ToastUtil.showLong(mContext, "请选择行业!");
                    } else {
                        // A fresh list replaces the shared static one, so any earlier selection
                        // held there is dropped.
                        MetalList.metalList = new ArrayList<String>();
                        String strArr = "";
                        Iterator iter = dataMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            MetalList.metalList.add((String) entry.getValue());
                        }
                        // Each entry is followed by a dash, so selecting A and B yields "A-B-" or
                        // "B-A-", because HashMap iteration order is not fixed.
                        for (int i = 0; i < MetalList.metalList.size(); i++) {
                            strArr += MetalList.metalList.get(i) + "-";
                        }
                        Intent intent = new Intent();
                        intent.putExtra("metal", strArr);
                        // The caller receives result code 16 together with the "metal" extra built
                        // above.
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
