/*
 * Backs a stock-count list in which each row shows one material's plan detail: its book quantity,
 * its counted quantity, a status derived from comparing them, +/- buttons, a delete icon and a
 * remark field. The adapter keeps the caller's list reference and edits its items in place.
 * Deleting removes an item, +/- changes ActualAmount, and typing changes Remark, so
 * getPlanDetailwithMaterialEs returns the edited data. Deletes and +/- clicks call
 * notifyDataSetChanged, so every visible row is rebound from the list. setAddCountAdapter must run
 * before the adapter is attached, because the inflater and the list are set only there.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.List;

public class AddCountAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AssetsWarehousePlanDetailwithMaterial> addCountData;
    private Context context;


    /**
     * Acts as the initializer and returns this for chaining; the inflater, context and list are
     * null until it runs.
     */
    public AddCountAdapter setAddCountAdapter(Context context, List<AssetsWarehousePlanDetailwithMaterial> addCountData) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.addCountData = addCountData;
        return this;
    }


    @Override
    public int getCount() {
        return addCountData.size();
    }

    @Override
    public Object getItem(int position) {
        return addCountData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids of later rows shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_add_count, parent, false);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.tv_material_name = (TextView) convertView.findViewById(R.id.tv_material_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_material_code = (TextView) convertView.findViewById(R.id.tv_material_code);
            holder.tv_asset_code = (TextView) convertView.findViewById(R.id.tv_asset_code);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
            holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
            holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
            holder.tv_account_unit = (TextView) convertView.findViewById(R.id.tv_account_unit);
            holder.tv_actual_unit = (TextView) convertView.findViewById(R.id.tv_actual_unit);
            holder.tv_account_amount = (TextView) convertView.findViewById(R.id.tv_account_amount);
            holder.del1 = (TextView) convertView.findViewById(R.id.del1);
            holder.tv_actual_amount = (PreImeEditText) convertView.findViewById(R.id.tv_actual_amount);
            holder.add1 = (TextView) convertView.findViewById(R.id.add1);
            holder.et_remark = (EditText) convertView.findViewById(R.id.et_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AssetsWarehousePlanDetailwithMaterial es = addCountData.get(position);
        holder.tv_material_name.setText(es.MaterialName);
        holder.tv_material_code.setText(es.MaterialCode);
        holder.tv_asset_code.setText(es.AssetCode);
        holder.tv_price.setText(String.valueOf(es.Price));
        holder.tv_brand.setText(es.Brand);
        holder.tv_spec.setText(es.Spec);
        holder.tv_model.setText(es.Model);
        holder.tv_account_unit.setText("账存数量（" + es.MinUnitName + "）");
        holder.tv_actual_unit.setText("库存数量（" + es.MinUnitName + "）");
        holder.tv_account_amount.setText(String.valueOf(es.AccountAmount));
        // The counted quantity is shown from ActualAmount, and the status check below parses this
        // text back into a float.
        holder.tv_actual_amount.setText(String.valueOf(es.ActualAmount));
        //复用的视图先移除上一项的备注监听，避免写入其他项
        if (holder.remarkWatcher != null) {
            holder.et_remark.removeTextChangedListener(holder.remarkWatcher);
        }
        // setText runs while no watcher is attached, and the new watcher is added only at the end
        // of binding, so binding itself never writes Remark.
        holder.et_remark.setText(es.Remark);
        //删除当前项
        holder.iv_status.setTag(position);
        // The click reads the row's position from the tag, which each bind refreshes on recycled
        // views; after a removal notifyDataSetChanged rebinds rows so the tags match the shifted
        // list again.
        holder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                addCountData.remove(index);
                notifyDataSetChanged();
            }
        });
        //判断盘实、盘盈、盘亏
        if (es.AccountAmount == Float.valueOf(holder.tv_actual_amount.getText().toString().trim()).floatValue()) {
            holder.tv_status.setText("盘实");
        } else if (es.AccountAmount < Float.valueOf(holder.tv_actual_amount.getText().toString().trim())) {
            holder.tv_status.setText("盘盈");
        } else {
            holder.tv_status.setText("盘亏");
        }

        //减少
        holder.del1.setTag(position);
        holder.del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes -1 so the shared method decrements the count, clamped at zero.
                addordelforAmount(view,-1);
            }
        });
        //增加
        holder.add1.setTag(position);
        holder.add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 1 so the shared method increments the count.
                addordelforAmount(view,1);
            }
        });
        //点击备注时获取焦点
        ViewHolder finalHolder = holder;
        holder.et_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.et_remark.requestFocus();
            }
        });
        //备注变化时保存到数据
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes the trimmed text into the item at the position captured at bind time; the
                // watcher is detached on the next bind of this view, so it does not write into
                // other items.
                addCountData.get(position).Remark = editable.toString().trim();
            }
        };
        holder.et_remark.addTextChangedListener(holder.remarkWatcher);

        return convertView;
    }

    /**
     * One holder per inflated row, stored as the view's tag; remarkWatcher is kept here so the
     * next bind can detach it.
     */
    private static class ViewHolder {
        public ImageView iv_status;
        public TextView tv_material_name;
        public TextView tv_status;
        public TextView tv_asset_code;
        public TextView tv_price;
        public TextView tv_brand;
        public TextView tv_spec;
        public TextView tv_model;
        public TextView tv_account_unit;
        public TextView tv_actual_unit;
        public TextView tv_account_amount;
        public TextView del1;
        public PreImeEditText tv_actual_amount;
        public TextView add1;
        public EditText et_remark;
        public TextView tv_material_code;
        public TextWatcher remarkWatcher;
    }

    public List<AssetsWarehousePlanDetailwithMaterial> getPlanDetailwithMaterialEs() {
        return addCountData;
    }

    /**
     * Replaces the list reference as a whole, so later deletes, +/- and remark edits go to the new
     * list.
     */
    public void updateAddCount(List<AssetsWarehousePlanDetailwithMaterial> addCountData) {
        this.addCountData = addCountData;
        notifyDataSetChanged();
    }

    /**
     * Adds flag to the item's ActualAmount unless the result would be negative: 2 with +1 gives 3,
     * and 0 with -1 stays 0. The rebind then redraws the amount and its status.
     */
    private void addordelforAmount(View view,int flag){
        int position = (int) view.getTag();
        //小于0不减少
        if ((addCountData.get(position).ActualAmount + flag) >= 0) {
            addCountData.get(position).ActualAmount += flag;
        } else {
            addCountData.get(position).ActualAmount = 0;
        }
        notifyDataSetChanged();
    }
}
