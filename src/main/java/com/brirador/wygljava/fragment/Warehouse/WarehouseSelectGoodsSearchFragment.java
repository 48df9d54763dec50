/*
 * Lets the user browse warehouse material categories level by level and pick goods from the
 * current level. Everything is shown in one pull-to-refresh list whose first rows are
 * subcategories and whose later rows are goods. A breadcrumb row of TextViews in a horizontal
 * scroll view records the path, with a parallel list of category IDs, and clicking a breadcrumb
 * trims the path back to it and reloads that level. Each level is loaded by requests through the
 * inherited mHttpTask, and onHttpSuccess routes each reply by app code into the category list or
 * the goods list, then pushes it to the adapter. Picked goods go into the host activity's IDs
 * list, whose SelectType chooses multi or single selection and whose tv_all label shows a summary.
 */
package com.brirador.wygljava.fragment.Warehouse;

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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectGoodsMainActivity;
import com.brirador.wygljava.adapter.WareHouseGoodsListSearchAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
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
 * 仓库商品搜索
 */
public class WarehouseSelectGoodsSearchFragment extends BaseFragment {

    private HorizontalScrollView navigationScroll;
    /**
     * 层级控件
     */
    private LinearLayout structure_lay;

    /**
     * 多级分类
     */
    private List<TextView> lstStructure = new ArrayList<>();
    /**
     * Category ID for each breadcrumb, kept at the same index as its TextView in lstStructure;
     * index 0 holds the root ID 0.
     */
    private List<Integer> lstTopIDs = new ArrayList<>();
    /**
     * Name of the category just clicked, which bindList reads as the label of the next breadcrumb.
     */
    private String ClassName = "";
    /**
     * Result of the latest response, overwritten by every onHttpSuccess call.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private Handler handler = new Handler();

    /**
     * Both lists are handed to the adapter here, but onHttpSuccess may replace them with newly
     * parsed lists and then tells the adapter through its update methods.
     */
    private List<MaterialTypeE> materialTypeEs = new ArrayList<>();
    public List<WarehouseGoodsE> warehouseGoodsEs = new ArrayList<>();
    public WareHouseGoodsListSearchAdapter adapter;
    private PullToRefreshListView lv_data;
    private WarehouseSelectGoodsMainActivity activity;
    /**
     * Category ID of the root level, loaded when the view is built.
     */
    private int ID = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_goods_search, container, false);
        initView(view);
        // The host must be a WarehouseSelectGoodsMainActivity or this cast throws
        // ClassCastException; the item click handler reads its SelectType, IDs and tv_all.
        activity = (WarehouseSelectGoodsMainActivity) getActivity();
        return view;
    }

    private void initView(View view) {
        navigationScroll = view.findViewById(R.id.navigationScroll);
        structure_lay = view.findViewById(R.id.structure_lay);

        lv_data = view.findViewById(R.id.lv_data);
        adapter = new WareHouseGoodsListSearchAdapter(getContext(), materialTypeEs, warehouseGoodsEs);
        lv_data.setAdapter(adapter);
        // Loads the root level and adds the root breadcrumb, labelled 分类.
        runGetMaterialTypeWithoutPickMaterial(ID);
        runGetMaterialTypeWithPickMaterial(ID);
        bindList(0);
    }

    /**
     * Appends one breadcrumb for the category ID; callers set ClassName first, because every label
     * after the first comes from it.
     */
    private void bindList(final int ID) {
        lstTopIDs.add(ID);
        final TextView structure = new TextView(getActivity());
        lstStructure.add(structure);

        // The breadcrumb before the new one turns blue and the new, current one is gray, so only
        // earlier levels look like links.
        if(lstStructure.size() >= 2) {
            lstStructure.get(lstStructure.size() - 2).setTextColor(Color.parseColor("#0284C3"));
        }

        structure.setText(lstStructure.size() == 1 ? "分类" : this.ClassName);
        structure.setTextColor(Color.parseColor("#CCCCCC"));
        structure.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        structure.setGravity(Gravity.CENTER_VERTICAL);
        if (lstStructure.size() > 1) {
            structure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.equip_arrow,0,0,0);
        }
        structure.setCompoundDrawablePadding(Utils.dp2px(getActivity(),10));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(Utils.dp2px(getActivity(),10),0,0,0);
        structure.setLayoutParams(layoutParams);

        // The tag is the breadcrumb's index, so clicking it keeps crumbs 0 through that index.
        structure.setTag(lstStructure.size() - 1);
        structure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //以什么选项作为当前视图
                int move = ((Integer) structure.getTag()) + 1;
                //移除几次选项
                int times = lstStructure.size() - move;
                // With three crumbs, clicking index 0 gives move 1 and times 2: the crumb at index
                // 1 is removed twice, leaving only the root, and the requests for lstTopIDs.get(0)
                // are sent on each pass, reloading the level being returned to.
                while (times > 0) {
                    showLoadingMessage();
                    runGetMaterialTypeWithPickMaterial(lstTopIDs.get(move - 1));
                    runGetMaterialTypeWithoutPickMaterial(lstTopIDs.get(move - 1));
                    structure_lay.removeViewAt(move);
                    lstStructure.remove(move);
                    lstTopIDs.remove(move);
                    times--;
                }
            }
        });

        structure_lay.addView(structure);
        // Delayed so the new crumb is laid out before scrolling; scrolling right keeps the deepest
        // level in view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationScroll.fullScroll(View.FOCUS_RIGHT);
            }
        },200);
    }

    /**
     * Builds a request for the given category ID from BWarehouseAbout; the reply arrives later in
     * onHttpSuccess.
     */
    private void runGetMaterialTypeWithoutPickMaterial(int ID){
        BaseRequestBean requestBean = new BaseRequestBean();
        BWarehouseAbout bean = new BWarehouseAbout();
        requestBean.t = bean;
        requestBean.Data = bean.getMaterialTypeWithoutPickMaterial(ID);
        mHttpTask.doRequest(requestBean);
    }

    private void runGetMaterialTypeWithPickMaterial(int ID){
        BaseRequestBean requestBean = new BaseRequestBean();
        BWarehouseAbout bean = new BWarehouseAbout();
        requestBean.t = bean;
        requestBean.Data = bean.getMaterialTypeWithPickMaterial(ID);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume, replacing the previous one.
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i("-------->"+position);
                // Positions are treated as one higher than list indexes, so position 1 is the
                // first row. Indexes below materialTypeEs.size() are categories and the rest are
                // goods: with 3 categories, position 5 gives listViewPosition 4 and goods index 1.
                int listViewPosition = position - 1;
                if (listViewPosition < materialTypeEs.size()){
                    showLoadingMessage();
                    // Set before bindList so the new breadcrumb takes this name.
                    ClassName = materialTypeEs.get(listViewPosition).ClassName;
                    /**
                     * 把选中的选项名添加到层级里
                     */
                    bindList(materialTypeEs.get(listViewPosition).ID);
                    /**
                     * 判断改条数据，是否有子节点
                     */
                    //有子节点时
                    if (materialTypeEs.get(listViewPosition).IsHaveChild == 1){
                        //请求下级物资分类和没有下级物资分类的物资
                        runGetMaterialTypeWithPickMaterial(materialTypeEs.get(listViewPosition).ID);
                        runGetMaterialTypeWithoutPickMaterial(materialTypeEs.get(listViewPosition).ID);
                    } else {//没有子节点时 只请求物资信息
                        // A category without children only loads goods; clearing the category list
                        // makes later clicks index straight into the goods.
                        runGetMaterialTypeWithPickMaterial(materialTypeEs.get(listViewPosition).ID);
                        materialTypeEs.clear();
                    }

                } else {
                    //选择模式 0多选 1单选
                    if (activity.SelectType == 0){
                        //把选中的位置的数据修改选中表示
                        warehouseGoodsEs.get(listViewPosition - materialTypeEs.size()).isSelect
                                = !warehouseGoodsEs.get(listViewPosition - materialTypeEs.size()).isSelect;
                        //把选中数据添加到集合里面
                        if (warehouseGoodsEs.get(listViewPosition - materialTypeEs.size()).isSelect){
                            // Multi-select toggles the clicked item and keeps activity.IDs in
                            // step, adding it when it becomes selected and removing it when it is
                            // deselected.
                            activity.IDs.add(warehouseGoodsEs.get(listViewPosition - materialTypeEs.size()));
                        } else {
                            activity.IDs.remove(warehouseGoodsEs.get(listViewPosition - materialTypeEs.size()));
                        }
                    } else {
                        //把所有的选中状态改为false
                        for (int i = 0;i < warehouseGoodsEs.size();i++){
                            // Every flag is cleared first, so the toggle below always sets the
                            // clicked item to true and IDs ends up holding only that item.
                            warehouseGoodsEs.get(i).isSelect = false;
                        }
                        //把选中的位置的数据修改选中表示
                        warehouseGoodsEs.get(listViewPosition - materialTypeEs.size()).isSelect
                                = !warehouseGoodsEs.get(listViewPosition - materialTypeEs.size()).isSelect;
                        //把选中清空,把选中数据添加到集合里面
                        activity.IDs.clear();
                        activity.IDs.add(warehouseGoodsEs.get(listViewPosition - materialTypeEs.size()));
                    }
                    //修改数据
                    adapter.updatewWrehouseGoodsEs(warehouseGoodsEs);
                    //修改底部选中的数据名
                    if (activity.IDs.size() > 0){
                        // Multi-select shows the first picked name plus the count, so two picks
                        // give name等2件商品; single select shows 已选择 followed by the name.
                        activity.tv_all.setText(activity.SelectType == 0?
                                activity.IDs.get(0).MaterialName + "等" + activity.IDs.size() + "件商品" : "已选择" +  activity.IDs.get(0).MaterialName);

                    } else {
                        activity.tv_all.setText("");
                    }
                }
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData,appCode);
        // Codes map to rc as follows: -999 gives -999, 0000 gives 1, a null records field gives
        // -998 with 没有记录, and anything else gives -999; only Code 1 goes on to parse.
        if (responseData.NWRespCode.equals("-999")){
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        }else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        } else {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        }

        if (rc.Code <= 0) {
            // On failure the message is toasted, the loading dialog is closed and neither list
            // changes.
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }
        // Replies with app code 6000102 fill the category rows; an empty or missing Record clears
        // the current list in place.
        if (appCode.equals("6000102")){
            List entities = responseData.Record;
            if (entities == null || entities.isEmpty()){
                materialTypeEs.clear();
            } else {
                // Parsed from the JSON text of Record into a new list, which replaces the field
                // the click handler indexes.
                materialTypeEs = JSON.parseArray(entities.toString(),MaterialTypeE.class);
            }
            adapter.updateMaterialTypeEs(materialTypeEs);
        }
        // Replies with app code 6000103 fill the goods rows the same way, replacing the goods list
        // the selection flags were set on.
        if (appCode.equals("6000103")){
            List entities = responseData.Record;
            if (entities == null || entities.isEmpty()){
                warehouseGoodsEs.clear();
            } else {
                warehouseGoodsEs = JSON.parseArray(entities.toString(),WarehouseGoodsE.class);
            }
            adapter.updatewWrehouseGoodsEs(warehouseGoodsEs);
        }
    }
}
