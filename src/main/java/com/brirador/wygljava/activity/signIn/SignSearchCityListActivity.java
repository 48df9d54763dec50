/*
 * City picker that reads a JSON array of city groups from the city.txt asset and flattens it into
 * SortE rows. It builds the side index from the first character of each group name. Touching a
 * letter on the side bar scrolls the list to the first row of that section. Tapping a row returns
 * that city's name as "CityName" with RESULT_OK. lstCity is filled by formatData and read by the
 * click listener, so initData has to finish before a row can be picked.
 */
package com.brirador.wygljava.activity.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.sortList.SortAdapter;
import com.brirador.wygljava.views.basic_views.sortList.SortE;
import com.brirador.wygljava.views.basic_views.sortList.SortSideBar;

import java.util.ArrayList;
import java.util.List;

//城市选择列表

public class SignSearchCityListActivity extends BaseActivity {
    private SortAdapter adapter;
    private ListView lsvCity;
    private HomeTitleBar titleBar;
    private TextView txvDialog;
    private SortSideBar sortSideBar;
    private List<SortE> lstCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_search_city_list);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("城市");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);//后退按钮可见性
        lsvCity = (ListView) findViewById(R.id.lsvCity);
        sortSideBar = (SortSideBar) findViewById(R.id.sidrbar);
        txvDialog = (TextView) findViewById(R.id.txvDialog);
        // The side bar shows the touched letter in txvDialog.
        sortSideBar.setTextView(txvDialog);
    }

    private void initData() {
        try {
            // If reading or parsing the asset throws, the error is printed and no adapter is set,
            // so the list stays empty.
            List<CityGroup> lstCityGroup = JSON.parseArray(
                    Utils.InputStreamTOString(getAssets().open("city.txt"), "UTF-8"), CityGroup.class);
            //填充数据
            adapter = new SortAdapter(this, formatData(lstCityGroup));
            lsvCity.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        //设置右侧触摸监听
        sortSideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lsvCity.setSelection(position);
                }

            }
        });
        lsvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The ListView has no header, and formatData returned lstCity as the adapter's
                // data, so i indexes it directly.
                intent.putExtra("CityName", lstCity.get(i).name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<SortE> formatData(List<CityGroup> lstCityGroup) {
        lstCity = new ArrayList<>();
        List<String> indexArray = new ArrayList<>();//作为分级栏的分组
        for (CityGroup cityGroup : lstCityGroup) {
            for (CityGroup.City city : cityGroup.cities) {
                // Each row keeps its group's name, so rows follow the group order in city.txt.
                SortE sortModel = new SortE(city.cityid, city.name, cityGroup.name);
                lstCity.add(sortModel);
                // Example: groups named "A", "B", "B" give the index [A, B]. Because this runs
                // once per city, a group with no cities adds no index letter.
                String index = cityGroup.name.substring(0, 1);
                if (!indexArray.contains(index)) {
                    indexArray.add(index);
                }
            }
        }
        //生成分级栏
        sortSideBar.setIndexText(indexArray);
        return lstCity;
    }

    /**
     * Mirrors the JSON in city.txt: each group has a name and a list of cities with cityid, name
     * and tags, which fastjson fills by field name. Only cityid and name are used here.
     */
    private static class CityGroup {
        public String name;
        public ArrayList<City> cities;

        public static class City {
            public int cityid;
            public String name;
            public String tags;
        }
    }

}
