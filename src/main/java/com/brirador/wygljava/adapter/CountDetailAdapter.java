/*
 * Shows the lines of a warehouse stock count, one AssetsWarehousePlanDetailwithMaterial per row.
 * Each row shows the material details, price, book and counted quantities with their unit, and a
 * status worked out by comparing the two quantities. No constructor takes data:
 * setCountDetailAdapter has to run before the adapter is attached, because the list and the
 * inflater stay null until then and getCount would throw. updateCountDetail swaps in a new list
 * and triggers a redraw, and rows are recycled through a ViewHolder tag.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;

import java.util.List;

public class CountDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AssetsWarehousePlanDetailwithMaterial> countDetailData;
    private Context context;

    /**
     * Returns this so it can be chained right after construction. It is the only place the
     * inflater is set, and the list is kept by reference.
     */
    public CountDetailAdapter setCountDetailAdapter(Context ctx, List<AssetsWarehousePlanDetailwithMaterial> countDetailData) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.countDetailData = countDetailData;
        return this;
    }

    @Override
    public int getCount() {
        return countDetailData.size();
    }


    @Override
    public Object getItem(int position) {

        return countDetailData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the row layout's own
            // layout params without adding the row to the parent.
            view = inflater.inflate(R.layout.item_count_detail, parent, false);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.tv_material_name = (TextView) view.findViewById(R.id.tv_material_name);
            holder.tv_material_code = (TextView) view.findViewById(R.id.tv_material_code);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_asset_code = (TextView) view.findViewById(R.id.tv_asset_code);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            holder.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
            holder.tv_model = (TextView) view.findViewById(R.id.tv_model);
            holder.tv_account_unit = (TextView) view.findViewById(R.id.tv_account_unit);
            holder.tv_actual_unit = (TextView) view.findViewById(R.id.tv_actual_unit);
            holder.tv_account_amount = (TextView) view.findViewById(R.id.tv_account_amount);
            holder.tv_actual_amount = (TextView) view.findViewById(R.id.tv_actual_amount);
            holder.tv_remark = (TextView) view.findViewById(R.id.tv_remark);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        AssetsWarehousePlanDetailwithMaterial entity = countDetailData.get(position);
        // The row number is one-based, e.g. position 0 shows 1.
        holder.tv_num.setText(position + 1 + "");
        // A null entry skips all binding below, so on a recycled row every field except the number
        // keeps what was last bound to that view.
        if (entity != null) {
            holder.tv_material_name.setText(entity.MaterialName);
            holder.tv_material_code.setText(entity.MaterialCode);
            holder.tv_asset_code.setText(entity.AssetCode);
            // Numbers are turned into text by string concatenation, so they show the default
            // string form of their type.
            holder.tv_price.setText(entity.Price+"");
            holder.tv_brand.setText(entity.Brand);
            holder.tv_spec.setText(entity.Spec);
            holder.tv_model.setText(entity.Model);
            // The unit name is repeated in both quantity labels so each column states its own
            // unit.
            holder.tv_account_unit.setText("账存数量（"+entity.MinUnitName+")");
            holder.tv_actual_unit.setText("库存数量（"+entity.MinUnitName+")");
            holder.tv_account_amount.setText(entity.AccountAmount+"");
            holder.tv_actual_amount.setText(entity.ActualAmount+"");
            holder.tv_remark.setText(entity.Remark);

            // The status reads the counted amount back by parsing the text just set, not from
            // entity.ActualAmount, so that text must parse as a float or a NumberFormatException
            // follows. Equal amounts give 盘实, a book amount below the counted one gives 盘盈, and
            // anything else gives 盘亏; e.g. book 5 with counted 7 gives 盘盈, and book 5 with counted
            // 3 gives 盘亏.
            if (entity.AccountAmount==Float.valueOf(holder.tv_actual_amount.getText().toString().trim()).floatValue()){
                holder.tv_status.setText("盘实");
            }else  if (entity.AccountAmount<Float.valueOf(holder.tv_actual_amount.getText().toString().trim()))
            {
                holder.tv_status.setText("盘盈");


            } else  {
                holder.tv_status.setText("盘亏");
            }
        }
        return view;
    }

    private static class ViewHolder {
        public TextView tv_num;
        public TextView tv_material_name;
        public TextView tv_material_code;
        public TextView tv_status;
        public TextView tv_asset_code;
        public TextView tv_price;
        public TextView tv_brand;
        public TextView tv_spec;
        public TextView tv_model;
        public TextView tv_account_unit;
        public TextView tv_actual_unit;
        public TextView tv_account_amount;
        public TextView tv_actual_amount;
        public TextView tv_remark;


    }

    /**
     * Replaces the list reference, then notifyDataSetChanged makes the attached list ask for its
     * count and rows again. setCountDetailAdapter must already have run, since only it sets the
     * inflater that getView uses.
     */
    public void updateCountDetail(List<AssetsWarehousePlanDetailwithMaterial> entity) {
        this.countDetailData = entity;
        notifyDataSetChanged();
    }
}
