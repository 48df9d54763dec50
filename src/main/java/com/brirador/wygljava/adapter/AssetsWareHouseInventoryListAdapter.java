/*
 * Fills reusable inventory rows from plan-detail material records, caching each row's views in a
 * holder stored as the view's tag. Data comes from a chaining setter rather than the constructor.
 * Each row shows a 1-based index, the material name, the amount joined to its unit, the code,
 * class, brand, spec and model. A checkbox image mirrors the record's isSelect flag.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;

import java.util.ArrayList;
import java.util.List;

public class AssetsWareHouseInventoryListAdapter  extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty so getCount returns 0, and getView is not reached while mInflater is still
     * unset. The setter later replaces this reference with the caller's list.
     */
    private List<AssetsWarehousePlanDetailwithMaterial> assetsWarehouseGoodsEs = new ArrayList<>();
    private Context mContext;

    /**
     * Must run before rows are drawn, because getView needs the inflater set here. It returns this
     * so it can be chained onto construction.
     */
    public AssetsWareHouseInventoryListAdapter setAssetsWareHouseInventoryListAdapter(Context context, List<AssetsWarehousePlanDetailwithMaterial> assetsWarehouseGoodsEs){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.assetsWarehouseGoodsEs = assetsWarehouseGoodsEs;
        return this;
    }

    @Override
    public int getCount() {
        return assetsWarehouseGoodsEs.size();
    }

    @Override
    public Object getItem(int i) {
        return assetsWarehouseGoodsEs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a row that is not recycled is inflated and looked up. A recycled row gets its
        // holder back from the tag set below.
        if(convertView == null){
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's LayoutParams but
            // leaves attaching to the list.
            convertView = mInflater.inflate(R.layout.a_list_item_assets_inventory, parent, false);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_material_name = (TextView) convertView.findViewById(R.id.tv_material_name);
            holder.tv_account_amount = (TextView) convertView.findViewById(R.id.tv_account_amount);
            holder.tv_material_code = (TextView)convertView.findViewById(R.id.tv_material_code);
            holder.tv_material_class_name = (TextView)convertView.findViewById(R.id.tv_material_class_name);
            holder.tv_brand = (TextView)convertView.findViewById(R.id.tv_brand);
            holder.tv_spec = (TextView)convertView.findViewById(R.id.tv_spec);
            holder.tv_model = (TextView)convertView.findViewById(R.id.tv_model);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        AssetsWarehousePlanDetailwithMaterial data = assetsWarehouseGoodsEs.get(i);
        holder.tv_num.setText((i+1)+"");
        holder.tv_material_name.setText(data.MaterialName);
        // String concatenation with no separator, e.g. an amount "12" and unit "box" shows
        // "12box". A null operand appears as the text null.
        holder.tv_account_amount.setText(data.AccountAmount + data.MinUnitName);
        holder.tv_material_code.setText(data.MaterialCode);
        holder.tv_material_class_name.setText(data.MaterialClassName);
        holder.tv_brand.setText(data.Brand);
        holder.tv_spec.setText(data.Spec);
        holder.tv_model.setText(data.Model);
        // Both branches set the image, so a recycled row never keeps the previous record's
        // checkbox. This adapter only reads isSelect and never changes it.
        if (data.isSelect){
            holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
        }else {
            holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
        }


        return convertView;
    }

    private static class ViewHolder
    {
        public ImageView iv_status;
        public TextView tv_num;
        public TextView  tv_material_name;
        public TextView  tv_account_amount;
        public TextView  tv_material_code;
        public TextView  tv_material_class_name;
        public TextView  tv_brand;
        public TextView  tv_spec;
        public TextView  tv_model;
    }


}
