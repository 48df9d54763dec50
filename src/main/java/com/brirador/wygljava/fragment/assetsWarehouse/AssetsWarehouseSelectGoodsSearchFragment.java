/*
 * Lets the user drill down through warehouse material categories and pick goods from one
 * pull-to-refresh list, which shows the current level's subcategories first and its goods after
 * them. Each category tap adds a breadcrumb TextView to structure_lay. lstStructure and lstTopIDs
 * stay index-aligned, so tapping a breadcrumb can trim the trail and reload that level. Both loads
 * go out through mHttpTask and come back in onHttpSuccess, where code 3050003 replaces the
 * category list and 3050004 replaces the goods list in the shared adapter. Picked goods are
 * written straight into the host activity's IDs list and its tv_all summary.
 */
package com.brirador.wygljava.fragment.assetsWarehouse;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseSelectGoodsMainActivity;
import com.brirador.wygljava.adapter.WareHouseGoodsListSearchAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.warehouse.MaterialTypeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产仓库-搜索
 */

public class AssetsWarehouseSelectGoodsSearchFragment extends BaseFragment {

    //上面结构树layout
    private LinearLayout structure_lay;
    //下面列表
    private PullToRefreshListView lv_data;
    //导航栏
    private HorizontalScrollView navigationScroll;
    //树状结构
    private TextView structure0;
    /**
     * Breadcrumb views in trail order; an entry's index equals its child position in structure_lay
     * and the tag set on it.
     */
    private List<TextView> lstStructure = new ArrayList<TextView>();

    /**
     * Category ID to reload for each breadcrumb, at the same index as lstStructure; index 0 holds
     * the root ID 0.
     */
    private List<Integer> lstTopIDs = new ArrayList<>();

    /**
     * Host activity that owns the selection state (IDs, SelectType, tv_all) this fragment edits
     * directly.
     */
    private AssetsWarehouseSelectGoodsMainActivity activity;

    /**
     * Name of the last tapped category; bindList reads it as the new breadcrumb's label, so it
     * must be set before bindList runs.
     */
    private String ClassName = "";

    /**
     * Reused for every response; onHttpSuccess overwrites Code and Summary each time before
     * reading them.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Main-thread handler used only to delay the breadcrumb scroll.
     */
    private Handler handler = new Handler();
    //分类适配器数据
    private List<MaterialTypeE> materialTypeEs = new ArrayList<>();
    //商品适配器数据
    public List<WarehouseGoodsE> warehouseGoodsEs = new ArrayList<>();
    //综合适配器
    public WareHouseGoodsListSearchAdapter adapter;
    //id
    private int ID = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_assetswarehouse_goods_search, container, false);
        // Assumes the host is AssetsWarehouseSelectGoodsMainActivity, since the cast result is
        // used for all selection updates.
        activity = (AssetsWarehouseSelectGoodsMainActivity) getActivity();
        initView(fragmentView);

        return fragmentView;
    }

    //设置界面数据显示
    private void initView(View v) {
        navigationScroll = (HorizontalScrollView) v.findViewById(R.id.navigationScroll);
        structure_lay = (LinearLayout) v.findViewById(R.id.structure_lay);
        lv_data = (PullToRefreshListView) v.findViewById(R.id.lv_data);

        adapter = new WareHouseGoodsListSearchAdapter(getContext(),
                materialTypeEs, warehouseGoodsEs, true);
        lv_data.setAdapter(adapter);


        // The first load for the root ID sends only this one request, then bindList(0) adds the
        // root breadcrumb.
        runGetMaterialTypeWithoutPickMaterial(ID);
        bindList(0);
    }

    /**
     * Appends a breadcrumb for category ID and records the ID, so the trail and lstTopIDs grow
     * together on each drill-down.
     */
    private void bindList(int ID) {
        lstTopIDs.add(ID);

        final TextView structure = new TextView(getActivity());
        lstStructure.add(structure);

        // The previous breadcrumb turns blue to show it can be tapped; the newest one stays grey.
        if (lstStructure.size() >= 2) {
            lstStructure.get(lstStructure.size() - 2).setTextColor(Color.parseColor("#0284C3"));
        }
        // Only the first breadcrumb is labelled "分类"; deeper ones use ClassName.
        structure.setText(lstStructure.size() == 1 ? "分类" : ClassName);
        structure.setTextColor(Color.parseColor("#CCCCCC"));
        structure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        structure.setGravity(Gravity.CENTER_VERTICAL);

        if (lstStructure.size() > 1)
            structure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.equip_arrow, 0, 0, 0);
        structure.setCompoundDrawablePadding(Utils.dp2px(getActivity(), 10));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(Utils.dp2px(getActivity(), 10), 0, 0, 0);
        structure.setLayoutParams(params);

        // Tag is this breadcrumb's index, read back by the click handler to know how far to trim.
        structure.setTag(lstStructure.size() - 1);

        structure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (int) structure.getTag() + 1;
                // The loop runs size - i times and removes index i each pass, leaving i
                // breadcrumbs. Example: 4 crumbs, tap tag 1, so i = 2; 2 passes remove crumbs 2
                // and 3, and each pass reloads lstTopIDs.get(1). Tapping the last crumb runs zero
                // passes.
                for (int index = lstStructure.size() - i; index > 0; index--) {
                    warehouseGoodsEs.clear();
                    showLoadingMessage();
                    runGetMaterialTypeWithPickMaterial(lstTopIDs.get(i - 1));
                    runGetMaterialTypeWithoutPickMaterial(lstTopIDs.get(i - 1));

                    // Always index i, because each removal shifts the later entries down one
                    // place.
                    structure_lay.removeViewAt(i);
                    lstStructure.remove(i);
                    lstTopIDs.remove(i);
                }
            }
        });

        structure_lay.addView(structure);

        // Waits 200 ms before scrolling to the right end, giving the new breadcrumb time to be
        // laid out so it ends up in view.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                navigationScroll.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        }, 200);
    }

    /**
     * Sends the request built by getMaterialTypeWithPickMaterial(id); the reply comes back through
     * onHttpSuccess.
     */
    private void runGetMaterialTypeWithoutPickMaterial(int id) {
        BaseRequestBean<BAssetsWarehouseAbout> mBean = new BaseRequestBean<BAssetsWarehouseAbout>();
        mBean.t = new BAssetsWarehouseAbout();
        mBean.Data = mBean.t.getMaterialTypeWithPickMaterial(id);
        mHttpTask.doRequest(mBean);
    }

    /**
     * Sends the request built by getMaterialTypeWithoutPickMaterial(id); the reply comes back
     * through onHttpSuccess.
     */
    private void runGetMaterialTypeWithPickMaterial(int id) {
        BaseRequestBean<BAssetsWarehouseAbout> mBean = new BaseRequestBean<BAssetsWarehouseAbout>();
        mBean.t = new BAssetsWarehouseAbout();
        mBean.Data = mBean.t.getMaterialTypeWithoutPickMaterial(id);
        mHttpTask.doRequest(mBean);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on every resume, replacing the previous listener.
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the clicked position down by one so the adapter's rows start at 0.
                position -= 1;
                // Categories come before goods in the list. Example: with 3 categories, click
                // position 5 becomes 4, which is not below 3, so it maps to goods index 4 - 3 = 1.
                if (position < materialTypeEs.size()) {
                    showLoadingMessage();
                    ClassName = materialTypeEs.get(position).ClassName;
                    bindList(materialTypeEs.get(position).ID);
                    // A category with HasChild == 1 reloads both lists. Otherwise only
                    // runGetMaterialTypeWithPickMaterial is sent and the local category list is
                    // emptied.
                    if (materialTypeEs.get(position).HasChild == 1) {
                        runGetMaterialTypeWithPickMaterial(materialTypeEs.get(position).ID);
                        runGetMaterialTypeWithoutPickMaterial(materialTypeEs.get(position).ID);
                    } else {
                        runGetMaterialTypeWithPickMaterial(materialTypeEs.get(position).ID);
                        materialTypeEs.clear();
                    }
                } else {
                    position = position - materialTypeEs.size();
                    // SelectType 0 toggles the item in or out of activity.IDs (multi-select). Any
                    // other value clears all flags and keeps only this item (single-select).
                    if (activity.SelectType == 0) {

                        warehouseGoodsEs.get(position).isSelect = !warehouseGoodsEs.get(position).isSelect;
                        if (warehouseGoodsEs.get(position).isSelect) {
                            activity.IDs.add(warehouseGoodsEs.get(position));
                        } else {
                            activity.IDs.remove(warehouseGoodsEs.get(position));
                        }
                    } else {
                        for (int i = 0; i < warehouseGoodsEs.size(); i++) {
                            warehouseGoodsEs.get(i).isSelect = false;
                        }
                        warehouseGoodsEs.get(position).isSelect = true;
                        activity.IDs.clear();
                        activity.IDs.add(warehouseGoodsEs.get(position));

                    }
                    adapter.updatewWrehouseGoodsEs(warehouseGoodsEs);
                    // Summary uses the first selected item's name: "X等N件商品" in multi-select,
                    // "已选择X" otherwise, and blank when nothing is selected.
                    if (activity.IDs.size() > 0) {
                        activity.tv_all.setText(activity.SelectType == 0 ?
                                activity.IDs.get(0).MaterialName + "等" + activity.IDs.size() + "件商品" :
                                "已选择" + activity.IDs.get(0).MaterialName);
                    } else {
                        activity.tv_all.setText("");
                    }
                }
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData resultObj, String strCode) {
        super.onHttpSuccess(resultObj, strCode);
        // Any code other than "-999" or "0000" is treated as an error, so the outcome never
        // depends on the previous response held in rc.
        if (resultObj.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = resultObj.NWErrMsg;
        } else if (resultObj.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = resultObj.NWErrMsg;
        } else {
            // Any other code with null records becomes -998 "没有记录"; with records present it is
            // reported as an error using NWErrMsg.
            if (resultObj.records == null) {
                rc.Code = -998;
                rc.Summary = "没有记录";
            } else {
                rc.Code = -999;
                rc.Summary = resultObj.NWErrMsg;
            }
        }
        // On failure, shows the message and closes the loading dialog; both lists keep their
        // current contents.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }
        // 3050003 carries categories. A non-empty Record replaces the field with a newly parsed
        // list, an empty one clears it, and the adapter is handed the result either way.
        if (strCode.equals("3050003")) {
            if (resultObj.Record == null || resultObj.Record.isEmpty()) {
                materialTypeEs.clear();

            } else {
                materialTypeEs = JSON.parseArray(
                        resultObj.Record.toString(), MaterialTypeE.class);

            }
            adapter.updateMaterialTypeEs(materialTypeEs);

        }
        // 3050004 carries goods and is handled the same way. Parsing creates new objects, so
        // isSelect flags on the old goods are not carried over.
        if (strCode.equals("3050004")) {
            if (resultObj.Record == null || resultObj.Record.isEmpty()) {

                warehouseGoodsEs.clear();

            } else {
                warehouseGoodsEs = JSON.parseArray(
                        resultObj.Record.toString(), WarehouseGoodsE.class);
            }
            adapter.updatewWrehouseGoodsEs(warehouseGoodsEs);
        }
    }

}
