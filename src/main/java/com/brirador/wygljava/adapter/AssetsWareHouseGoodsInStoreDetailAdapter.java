package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataWithMaterialE;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库单详情的物料明细 (read only). With isGZRK 1 (购置入库) the row also shows the invoice.
 */
public class AssetsWareHouseGoodsInStoreDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AssetsWarehouseBillDataWithMaterialE> materialEs = new ArrayList<AssetsWarehouseBillDataWithMaterialE>();
    private int isGZRK = 0;

    public AssetsWareHouseGoodsInStoreDetailAdapter(Context context, List<AssetsWarehouseBillDataWithMaterialE> materialEs) {
        this.inflater = LayoutInflater.from(context);
        this.materialEs = materialEs;
    }

    public void update(List<AssetsWarehouseBillDataWithMaterialE> materialEs, int isGZRK) {
        this.materialEs = materialEs;
        this.isGZRK = isGZRK;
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
        AssetsWarehouseBillDataWithMaterialE e = materialEs.get(position);
        convertView.findViewById(R.id.iv_status).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_Idx)).setText((position + 1) + "");
        ((TextView) convertView.findViewById(R.id.tv_left1)).setText(e.MaterialName);
        ((TextView) convertView.findViewById(R.id.tv_right1_title)).setText("数量:");
        ((TextView) convertView.findViewById(R.id.tv_right1)).setText(e.Amount + (e.Unit == null ? "" : e.Unit));
        ((TextView) convertView.findViewById(R.id.tv_left3)).setText("编码:" + (e.MaterialCode == null ? "" : e.MaterialCode));
        ((TextView) convertView.findViewById(R.id.tv_right3)).setText(String.format("￥%.2f", e.Price));
        ((TextView) convertView.findViewById(R.id.tv_left4)).setText("品牌:" + (e.Brand == null ? "" : e.Brand));
        ((TextView) convertView.findViewById(R.id.tv_right4)).setText("型号规格:" + (e.Model == null ? "" : e.Model) + " " + (e.Spec == null ? "" : e.Spec));
        ((TextView) convertView.findViewById(R.id.tv_left5)).setText(isGZRK == 1 && e.Invoice != null ? "发票:" + e.Invoice : "");
        ((TextView) convertView.findViewById(R.id.tv_right5)).setText(e.Remark);
        return convertView;
    }
}
