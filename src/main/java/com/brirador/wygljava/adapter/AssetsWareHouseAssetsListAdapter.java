package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产列表：one row per asset (name, amount, code, brand/model/spec). Type 4 is the pick mode
 * and shows the check box.
 */
public class AssetsWareHouseAssetsListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AssetsWarehouseMaterialE> materialEs = new ArrayList<AssetsWarehouseMaterialE>();
    private int type = 1;

    public AssetsWareHouseAssetsListAdapter SetAssetsWareHouseGoodsListAdapter(Context context, List<AssetsWarehouseMaterialE> materialEs, int type) {
        this.inflater = LayoutInflater.from(context);
        this.materialEs = materialEs;
        this.type = type;
        return this;
    }

    public void updateGoodslistActivity(List<AssetsWarehouseMaterialE> materialEs) {
        this.materialEs = materialEs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return materialEs.size();
    }

    @Override
    public Object getItem(int position) {
        return materialEs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.a_list_item_assetswarehouse_selectgoods, null);
        }
        AssetsWarehouseMaterialE e = materialEs.get(position);
        ImageView iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
        iv_status.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        iv_status.setImageResource(e.isSelect ? R.drawable.service_chooseuser_checkbox_on : R.drawable.service_chooseuser_checkbox_off);
        ((TextView) convertView.findViewById(R.id.tv_Idx)).setText((position + 1) + "");
        ((TextView) convertView.findViewById(R.id.tv_left1)).setText(e.MaterialName);
        ((TextView) convertView.findViewById(R.id.tv_right1_title)).setText("数量:");
        ((TextView) convertView.findViewById(R.id.tv_right1)).setText((e.Amount == null ? "" : e.Amount) + (e.MinUnitName == null ? "" : e.MinUnitName));
        ((TextView) convertView.findViewById(R.id.tv_left3)).setText("编号:" + (e.AssetCode == null ? "" : e.AssetCode));
        ((TextView) convertView.findViewById(R.id.tv_right3)).setText(e.AssetClassName);
        ((TextView) convertView.findViewById(R.id.tv_left4)).setText("品牌:" + (e.Brand == null ? "" : e.Brand));
        ((TextView) convertView.findViewById(R.id.tv_right4)).setText("型号规格:" + (e.Model == null ? "" : e.Model) + " " + (e.Spec == null ? "" : e.Spec));
        ((TextView) convertView.findViewById(R.id.tv_left5)).setText(e.StoreHouseName);
        ((TextView) convertView.findViewById(R.id.tv_right5)).setText(e.UsePlace);
        return convertView;
    }
}
