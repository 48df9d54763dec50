/*
 * Drives an editable list of inbound-warehouse bill lines, one row per entity in a list shared
 * with the caller. Each getView call inflates a new row and fills it from the entity. It then
 * attaches TextWatchers, click handlers and a photo grid that write user edits straight back into
 * that same entity object. The type field picks between an editable mode and a read-only mode for
 * brand, spec and model. The host is notified through OnNumcChanged.Changed(0) when the last row
 * is bound and whenever a row's price or amount parses. pickgvPhotos records which row's photo
 * grid has a media take in progress, from its start callback until onTakeFinish.
 */
package com.brirador.wygljava.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseInAddAndChangeActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;

public class AssetsWareHouseGoodsInStoreListAdapter extends BaseAdapter {

    /**
     * Holds the list passed to the constructor or update, not a copy, so every edit made through
     * the row listeners lands in the caller's list.
     */
    private List<AssetsWarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<>();
    private LayoutInflater inflater;
    private AssetsWarehouseInAddAndChangeActivity context;
    /**
     * Set by a row grid's start callback and reset to null in onTakeFinish, so it is non-null only
     * while that row's take is running.
     */
    private MediaTakerGridView pickgvPhotos = null;
    /**
     * Always called with 0: once when the last row is bound and after each successful price or
     * amount parse.
     */
    private OnNumcChanged lisenter;
    private float num = 0;
    private FileTask fileTask;
    /**
     * 0 selects the editable mode with invoice-title and NC-code rows shown; any other value
     * selects the read-only mode.
     */
    private int type = 0;
    /**
     * Labels indexed by AssetClass - 1; the asset-class dialog maps choice index which to
     * AssetClass which + 1, so picking index 2 stores 3 and shows str[2].
     */
    private String[] str = {"物料类资产", "低值资产", "固定资产", "成本类资产"};
    /**
     * Keys "1" to "4" pair with the labels of str in the same order, matching the AssetClass
     * numbering.
     */
    private List<KeyValueE> materialAttribute = new ArrayList<>();
    private GridImageAdapter adp;
    private B_Photo_Sql bPhotoDB;

    /**
     * Stores the list reference and listener as given and seeds materialAttribute with the four
     * key/label pairs.
     */
    public AssetsWareHouseGoodsInStoreListAdapter(AssetsWarehouseInAddAndChangeActivity context, List<AssetsWarehouseBillDataWithMaterialE> billDataWithMaterialEs, OnNumcChanged lisenter, int type) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.billDataWithMaterialEs = billDataWithMaterialEs;
        this.lisenter = lisenter;
        this.type = type;
        materialAttribute.clear();
        materialAttribute.add(new KeyValueE("1","物料类资产"));
        materialAttribute.add(new KeyValueE("2","低值资产"));
        materialAttribute.add(new KeyValueE("3","固定资产"));
        materialAttribute.add(new KeyValueE("4","成本类资产"));
    }

    /**
     * Created anew in every getView call and never stored as the row's tag, so it only groups the
     * view lookups for the closures below.
     */
    private static class ViewHolder {
        public ImageView iv_status;
        public TextView tv_name;
        public TextView tv_worth;

        public TextView tv_code;
        public PreImeEditText edt_brand;
        public PreImeEditText edt_spec;
        public PreImeEditText edt_model;
        public TextView edt_unit;
        public PreImeEditText edt_unitconvertrate;
        public PreImeEditText edt_fatitle;
        public PreImeEditText edt_nccode;
        public PreImeEditText edt_price1;
        public PreImeEditText edt_price2;
        public PreImeEditText edt_remark;

        public TextView tv_left3;
        public TextView tv_asset_type;
        public TextView del1;
        public TextView add1;
        public TextView del2;
        public TextView add2;
        public LinearLayout lylt_fptt;
        public LinearLayout lylt_nccode;
        public MediaTakerGridView gvPhotos;
        public ImageButton imgDown;
    }

    public MediaTakerGridView getPickgvPhotos() {
        return pickgvPhotos;
    }

    /**
     * Rebinding through notifyDataSetChanged re-runs getView, which applies the new editable or
     * read-only mode to each row as it is drawn.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return billDataWithMaterialEs.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself; the entity is reached through getBillDataWithMaterialEs
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // A new row view is inflated on every call and convertView is not reused, so the listeners
        // attached below belong only to this row's freshly created views.
        convertView = inflater.inflate(R.layout.a_list_item_assetswarehouse_instoreadd_goods, null);

        holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_worth = (TextView) convertView.findViewById(R.id.tv_worth);
        holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
        holder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
        holder.tv_asset_type = (TextView) convertView.findViewById(R.id.tv_asset_type);
        holder.del1 = (TextView) convertView.findViewById(R.id.del1);
        holder.add1 = (TextView) convertView.findViewById(R.id.add1);
        holder.del2 = (TextView) convertView.findViewById(R.id.del2);
        holder.add2 = (TextView) convertView.findViewById(R.id.add2);
        holder.edt_brand = (PreImeEditText) convertView.findViewById(R.id.edt_brand);
        holder.edt_spec = (PreImeEditText) convertView.findViewById(R.id.edt_spec);
        holder.edt_model = (PreImeEditText) convertView.findViewById(R.id.edt_model);
        // The unit field is held as a TextView, so only setText and addTextChangedListener are
        // used on it.
        holder.edt_unit = (PreImeEditText) convertView.findViewById(R.id.edt_unit);
        holder.edt_fatitle = (PreImeEditText) convertView.findViewById(R.id.edt_fatitle);
        holder.edt_nccode = (PreImeEditText) convertView.findViewById(R.id.edt_nccode);
        holder.edt_unitconvertrate = (PreImeEditText) convertView.findViewById(R.id.edt_unitconvertrate);
        holder.edt_price1 = (PreImeEditText) convertView.findViewById(R.id.edt_price1);
        holder.edt_price2 = (PreImeEditText) convertView.findViewById(R.id.edt_price2);
        holder.edt_remark = (PreImeEditText) convertView.findViewById(R.id.edt_remark);
        holder.lylt_fptt = (LinearLayout) convertView.findViewById(R.id.lylt_fptt);
        holder.lylt_nccode = (LinearLayout) convertView.findViewById(R.id.lylt_nccode);
        holder.gvPhotos = (MediaTakerGridView) convertView.findViewById(R.id.gvPhotos);
        holder.imgDown = (ImageButton) convertView.findViewById(R.id.imgDown);

        final AssetsWarehouseBillDataWithMaterialE e = billDataWithMaterialEs.get(pos);
        if (pos == 0) {
            num = 0;
        }


        // Type 0 makes brand, spec and model editable and shows the invoice-title and NC-code
        // rows. Any other type makes them read-only and puts AvailableAmount in the quantity
        // label. Both fill the fields from the entity below.
        if (type == 0) {
            holder.edt_brand.setFocusableInTouchMode(true);
            holder.edt_brand.setFocusable(true);
            holder.edt_brand.requestFocus();

            holder.edt_spec.setFocusableInTouchMode(true);
            holder.edt_spec.setFocusable(true);
            holder.edt_spec.requestFocus();

            holder.edt_model.setFocusableInTouchMode(true);
            holder.edt_model.setFocusable(true);
            holder.edt_model.requestFocus();

            holder.lylt_fptt.setVisibility(View.VISIBLE);
            holder.lylt_nccode.setVisibility(View.VISIBLE);
        } else {
            holder.edt_brand.setFocusable(false);
            holder.edt_brand.setFocusableInTouchMode(false);

            holder.edt_spec.setFocusable(false);
            holder.edt_spec.setFocusableInTouchMode(false);

            holder.edt_model.setFocusable(false);
            holder.edt_model.setFocusableInTouchMode(false);

            holder.lylt_fptt.setVisibility(View.GONE);
            holder.lylt_nccode.setVisibility(View.GONE);

            // The label text ends with the entity's AvailableAmount inside the parentheses, so the
            // user can see the quantity ceiling in read-only mode.
            holder.tv_left3.setText("数量(最大:" + e.AvailableAmount + ")");
        }

        // These setText calls run before the TextWatchers are attached further down, so
        // filling the fields does not write back into the entity.
        holder.edt_brand.setText(e.Brand);
        holder.edt_spec.setText(e.Spec);
        holder.edt_model.setText(e.Model);
        holder.edt_unit.setText(e.Unit);
        holder.edt_fatitle.setText(e.Invoice);
        holder.edt_nccode.setText(e.NCCode);
        holder.edt_unitconvertrate.setText(e.UnitConvertRate);
        // Price and Amount are turned into text by string concatenation, so 12.5 shows as "12.5";
        // edt_price1 carries Price and edt_price2 carries Amount.
        holder.edt_price1.setText(e.Price + "");
        holder.edt_price2.setText(e.Amount + "");
        holder.edt_remark.setText(e.Remark);
        // AssetClass 1 to 4 selects str[0] to str[3]; 0 or below leaves the label as the layout
        // set it.
        if (e.AssetClass > 0) {
            holder.tv_asset_type.setText(str[e.AssetClass - 1] + " >");
        }

        holder.tv_name.setText(e.MaterialName);
        holder.tv_code.setText(e.MaterialCode);
        // Row total is Amount times Price with two decimals, for example 3 × 12.5 gives ￥37.50.
        holder.tv_worth.setText((String.format("￥%.2f", billDataWithMaterialEs.get(pos).Amount * billDataWithMaterialEs.get(pos).Price)));

        // Fires each time the last position is bound, letting the host react once the visible pass
        // reaches the list end.
        if (pos == billDataWithMaterialEs.size() - 1) {
            lisenter.Changed(0);
        }

        /********
         单个图片选择框
         ************/
        final GridImageAdapter adp = new GridImageAdapter(context, billDataWithMaterialEs.get(pos).lst);
        holder.gvPhotos.setMeidaAdapter(context, true, true, false, false, 1, adp);
        holder.gvPhotos.setOnMediaStartListener(new MediaTakerGridView.OnStartPickListener() {
            @Override
            public void start() {
                // Marks this row's grid as the active one so getPickgvPhotos can return it while
                // the take runs.
                pickgvPhotos = holder.gvPhotos;
            }
        });
        holder.gvPhotos.setOnMediaTakeListener(new MediaTaker.OnMediaTakeListener() {
            @Override
            public void pickImageResult(ArrayList<ImageEntry> resultData) {
                // Collects each picked entry's path so the same strings go into the entity's lst
                // and into the grid.
                List<String> list = new ArrayList<String>();
                for (ImageEntry p : resultData) {
                    list.add(p.path);
                }
                billDataWithMaterialEs.get(pos).lst.addAll(list);
                adp.addItems(list);

            }

            @Override
            public void takeImageResult(String file) {
                //1.加入仓储数据列表
                billDataWithMaterialEs.get(pos).lst.add(file);
                //2.加入adp
                adp.addOneItem(file);
            }

            @Override
            public void audioRecordResult(String path) {
                adp.addOneItem(path);
            }

            @Override
            public void videoRecordResult(String path) {
                adp.addOneItem(path);
            }

            @Override
            public void drawResult(String path) {
                adp.addOneItem(path);
            }

            @Override
            public void onTakeFinish() {
                // Clears the active grid so getPickgvPhotos returns null once the take has ended.
                pickgvPhotos = null;
                adp.notifyDataSetChanged();
            }
        });
        holder.gvPhotos.setOnMediaRemoveListener(new MediaTakerGridView.OnRemoveListener() {
            @Override
            public void remove(int position) {
                //1.数据列表里面删除第一项
                billDataWithMaterialEs.get(pos).lst.remove(0);
                //2.Adp里面删除图片
                adp.RemoveOneItem(adp.getFileName(position));
                adp.notifyDataSetChanged();
            }
        });


        // Each watcher below stores the trimmed text into the matching field of the entity at pos,
        // so trailing spaces typed by the user never reach the entity.
        holder.edt_brand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                billDataWithMaterialEs.get(pos).Brand = s.toString().trim();
                Log.d("OMG",billDataWithMaterialEs.get(pos).Brand);
            }
        });
        holder.edt_spec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                billDataWithMaterialEs.get(pos).Spec = s.toString().trim();
                Log.d("OMGSpec",billDataWithMaterialEs.get(pos).Spec);
            }
        });
        holder.edt_model.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                billDataWithMaterialEs.get(pos).Model = s.toString().trim();
                Log.d("OMG",billDataWithMaterialEs.get(pos).Model);
            }
        });
        holder.edt_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                billDataWithMaterialEs.get(pos).Unit = s.toString().trim();
                Log.d("OMGUnit",billDataWithMaterialEs.get(pos).Unit);
            }
        });
        holder.edt_fatitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                billDataWithMaterialEs.get(pos).Invoice = s.toString().trim();
                Log.d("OMGUnit",billDataWithMaterialEs.get(pos).Invoice);
            }
        });
        holder.edt_nccode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                billDataWithMaterialEs.get(pos).NCCode = s.toString().trim();
            }
        });
        holder.edt_unitconvertrate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                billDataWithMaterialEs.get(pos).UnitConvertRate = s.toString().trim();
            }
        });
        holder.edt_price1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that Float.valueOf rejects, such as "" or "1.2.3", returns early,
                    // keeping the previous Price and leaving the total and host untouched.
                    billDataWithMaterialEs.get(pos).Price = Float.valueOf(s.toString().trim());
                } catch (Exception es) {
                    return;
                }
                // On a good parse the row total is recomputed from the new Price and the stored
                // Amount, then the host is notified.
                holder.tv_worth.setText((String.format("￥%.2f", billDataWithMaterialEs.get(pos).Amount * billDataWithMaterialEs.get(pos).Price)));
                lisenter.Changed(0);
            }
        });
        holder.edt_price2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Same rule as for the price field: unparsable text keeps the old Amount and
                    // skips the total refresh and notification.
                    billDataWithMaterialEs.get(pos).Amount = Float.valueOf(s.toString().trim());
                } catch (Exception es) {
                    return;
                }
                holder.tv_worth.setText((String.format("￥%.2f", billDataWithMaterialEs.get(pos).Amount * billDataWithMaterialEs.get(pos).Price)));
                lisenter.Changed(0);
            }
        });
        holder.edt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                billDataWithMaterialEs.get(pos).Remark = s.toString().trim();
            }
        });

        holder.tv_asset_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single-choice list always preselects index 0, whatever AssetClass the row
                // holds; cancelling leaves the label and AssetClass unchanged.
                new AlertDialog.Builder(context)
                        .setTitle("请选择")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(str, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();//关闭alertDialog
                                        holder.tv_asset_type.setText(str[which] + " >");
                                        billDataWithMaterialEs.get(pos).AssetClass = which + 1;
                                    }
                                })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });


        // del1 and add1 step the price field, del2 and add2 step the amount field; each change
        // then flows through that field's TextWatcher.
        holder.del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addordelforPrice(holder.edt_price1, -1);
            }
        });
        holder.add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addordelforPrice(holder.edt_price1, 1);
            }
        });
        holder.del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addordelforPrice(holder.edt_price2, -1);
            }
        });
        holder.add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addordelforPrice(holder.edt_price2, 1);
            }
        });


        holder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this row's entity from the shared list and rebinds, so each later row
                // moves up one position.
                billDataWithMaterialEs.remove(pos);
                notifyDataSetChanged();
            }
        });


        return convertView;
    }


    /**
     * Replaces the list reference used by every later getView call and rebinds the visible rows.
     */
    public void update(List<AssetsWarehouseBillDataWithMaterialE> datas) {
        this.billDataWithMaterialEs = datas;
        notifyDataSetChanged();
    }


    /**
     * Callback through which rows report that their values changed; the argument passed in this
     * adapter is 0.
     */
    public interface OnNumcChanged {
        void Changed(float f);
    }

    /**
     * Returns the live list, including all edits written back by the row listeners.
     */
    public List<AssetsWarehouseBillDataWithMaterialE> getBillDataWithMaterialEs() {
        return billDataWithMaterialEs;
    }

    /**
     * Steps the number in the given field by add and floors it at 0, e.g. 0.5 - 1 gives "0" and
     * 2.0 + 1 gives "3.0". Text that Float.valueOf cannot parse, such as an empty field, counts
     * as 0. The new
     * text fires that field's TextWatcher, which writes Price or Amount and refreshes the row
     * total.
     */
    private void addordelforPrice(View s, int add) {
        // The cast requires callers to pass a PreImeEditText; here they are always the price or
        // amount field of the same row.
        PreImeEditText edt_num = (PreImeEditText) s;
        float pri1;
        try {
            pri1 = Float.valueOf(edt_num.getText().toString().trim());
        } catch (NumberFormatException ex) {
            pri1 = 0;
        }
        if ((pri1 + add) >= 0) {
            edt_num.setText((pri1 + add) + "");
        } else {
            edt_num.setText("0");
        }
    }
}
