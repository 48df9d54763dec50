/*
 * Backs an editable list of material records for a bill of type 1 or type 2, inflating a fresh row
 * for every position. Each row shows the material's fields and a thumbnail. Text watchers write
 * edits to the place, quantity and remark straight back into the list's records, so the caller
 * reads the edited data from getBillDataWithMaterialEs. The quantity watcher keeps at most two
 * decimals, recomputes TotalMoney from the stock price and caps the value against the record's
 * limit for the bill type. The minus and plus buttons and the remove icon change the field or the
 * list, and those changes pass through the same watcher and notifyDataSetChanged.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseUseAndReturnWithMaterialE;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.ImageEditActivity;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.List;

public class AssetsWareHouseUseToDoAddAndBackAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The list is held by reference, so edits and removals made in getView change the caller's
     * list.
     */
    private List<AssetsWarehouseUseAndReturnWithMaterialE> billDataWithMaterialEs =new ArrayList<>();
    /**
     * Either 1 or 2; type 2 relabels the row and changes which field caps the quantity.
     */
    private int type = 1;

    public AssetsWareHouseUseToDoAddAndBackAdapter(Context context,
                                                  List<AssetsWarehouseUseAndReturnWithMaterialE> data,
                                                  int type) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        this.billDataWithMaterialEs = data;

    }

    @Override
    public int getCount() {
        return billDataWithMaterialEs.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the record; code that needs the record reads it from
        // the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // There is no recycling: the passed-in view is ignored and a new row is inflated on each
        // call. Each EditText therefore gets its watchers once, and no watcher bound to an earlier
        // position stays attached to it.
        final ViewHolder vh = new ViewHolder();
        view = this.inflater.inflate(R.layout.a_list_item_assetswarehouse_usetodo_goods, null);
        vh.lylt_pos = view.findViewById(R.id.lylt_pos);
        vh.iv_status = view.findViewById(R.id.iv_status);
        vh.iv_photo = view.findViewById(R.id.iv_photo);
        vh.tv_left4 = view.findViewById(R.id.tv_left4);
        vh.tv_left5 = view.findViewById(R.id.tv_left5);
        vh.tv_left6 = view.findViewById(R.id.tv_left6);
        vh.tv_house = view.findViewById(R.id.tv_house);
        vh.tv_name = view.findViewById(R.id.tv_name);
        vh.tv_code = view.findViewById(R.id.tv_code);
        vh.tv_spec = view.findViewById(R.id.tv_spec);
        vh.tv_model = view.findViewById(R.id.tv_model);
        vh.tv_unit = view.findViewById(R.id.tv_unit);
        vh.tv_asset_type = view.findViewById(R.id.tv_asset_type);
        vh.del2 = view.findViewById(R.id.del2);
        vh.add2 = view.findViewById(R.id.add2);
        vh.tv_brand = view.findViewById(R.id.tv_brand);
        vh.edt_usepos = view.findViewById(R.id.edt_usepos);
        vh.edt_price2 = view.findViewById(R.id.edt_price2);
        vh.edt_remark = view.findViewById(R.id.edt_remark);
        final AssetsWarehouseUseAndReturnWithMaterialE materialE = billDataWithMaterialEs.get(pos);
        vh.tv_name.setText(materialE.MaterialName);
        vh.tv_code.setText(materialE.MaterialCode);
        vh.tv_spec.setText(materialE.Spec);
        vh.tv_model.setText(materialE.Model);
        vh.tv_unit.setText(materialE.MinUnitName);
        vh.tv_asset_type.setText(materialE.AssetClassName);
        vh.tv_brand.setText(materialE.Brand);
        // The quantity field shows MinUnitAmount. This setText runs before the watcher below is
        // added, so filling the row does not trigger the watcher itself.
        vh.edt_price2.setText(materialE.MinUnitAmount+"");

        // Type 2 hides the position block and reuses the unit and asset-type views for RepairNo
        // and BillNo, with their labels changed to match. The sixth label gets the unit name in
        // parentheses.
        if (type == 2){

            vh.lylt_pos.setVisibility(View.GONE);
            vh.tv_left4.setText("关联工单");
            vh.tv_unit.setText(materialE.RepairNo+"");
            vh.tv_left5.setText("关联领用单");
            vh.tv_asset_type.setText(materialE.BillNo);
            StringBuffer sb = new StringBuffer();
            sb.append("归还数量(").append(materialE.MinUnitName).append(")");
            vh.tv_left6.setText(sb.toString());
            vh.tv_house.setText("");

        }
        /*按文件ID加载物资图片，ID为-1时按0处理*/
        ImageLoader.with(context)
                .skipMemoryCache()
                .placeholder(R.drawable.service_load_img)
                .onError(R.drawable.service_load_img)
                .load(MenuUtils.GetImageUrlByFileID(materialE.FileID == -1? 0 : materialE.FileID))
                .into(vh.iv_photo).request();

        vh.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The full image opens in ImageEditActivity with IsCanEdit false, and its URL is
                // built from the raw FileID.
                Intent intent2 = new Intent(context,ImageEditActivity.class);
                intent2.putExtra("Title", " 照片");
                intent2.putExtra("ImgUrl", MenuUtils.GetImageUrlByFileID(materialE.FileID));
                intent2.putExtra("IsCanEdit", false);
                intent2.putExtra("IsCrop", true);
                intent2.putExtra("Pick", false);
                intent2.putExtra("Capture", false);
                context.startActivity(intent2);


            }
        });

        // The text is set before the watcher is added, as for the quantity field; each change then
        // stores the trimmed text in UsePlace.
        vh.edt_usepos.setText(billDataWithMaterialEs.get(pos).UsePlace);
        vh.edt_usepos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                billDataWithMaterialEs.get(pos).UsePlace = charSequence.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        vh.edt_price2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Keeps at most two decimals. For example, "3.456" splits into "3" and "456" and
                // is cut to "3.45"; that setText runs this watcher again, which then stores 3.45.
                // The return keeps this pass from storing the longer value. Input such as "3."
                // splits into a single part and passes through unchanged.
                if (charSequence.toString().trim().contains(".")) {
                    String[] ss = charSequence.toString().split("\\.");
                    if (ss.length > 1 && ss[1].length() > 2) { //小数位数在 2位以上

                        StringBuffer sbuffer = new StringBuffer();
                        sbuffer.append(ss[0]);
                        sbuffer.append(".");
                        sbuffer.append(ss[1].substring(0, 2)); //去除2位以后的
                        vh.edt_price2.setText(sbuffer.toString());
                        vh.edt_price2.setSelection(sbuffer.length()); // 光标重置到数字最后
                        return;
                    }
                }

                // Empty text, or text that is no number such as a lone ".", leaves the last stored
                // MinUnitAmount and TotalMoney unchanged.
                if (charSequence.toString().trim().isEmpty()) {
                    return;
                }

                try {
                    billDataWithMaterialEs.get(pos).MinUnitAmount = Float.parseFloat(charSequence.toString().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // TotalMoney is recomputed on every accepted change: for example, a quantity of
                // 2.5 with a StockPrice of 4.0 gives 10.0.
                billDataWithMaterialEs.get(pos).TotalMoney = billDataWithMaterialEs.get(pos).MinUnitAmount * billDataWithMaterialEs.get(pos).StockPrice;

                // The over-limit value has already been stored at this point. Resetting the text
                // to the limit runs the watcher again, which stores the limit and recomputes
                // TotalMoney from it. For example, with BuyUnInStockAmount 5 and an input of 7, a
                // toast appears and the field is reset to the limit.
                if (type ==2 && (billDataWithMaterialEs.get(pos).BuyUnInStockAmount < billDataWithMaterialEs.get(pos).MinUnitAmount)){

                    Toast.makeText(context, "归还数量不能大于" + billDataWithMaterialEs.get(pos).BuyUnInStockAmount, Toast.LENGTH_SHORT).show();
                    vh.edt_price2.setText(billDataWithMaterialEs.get(pos).BuyUnInStockAmount + "");
                }

                // Type 1 applies the same cap, but against Amount.
                if (type ==1 && (billDataWithMaterialEs.get(pos).Amount < billDataWithMaterialEs.get(pos).MinUnitAmount)){

                    Toast.makeText(context, "领用数量不能大于" + billDataWithMaterialEs.get(pos).Amount, Toast.LENGTH_SHORT).show();
                    vh.edt_price2.setText(billDataWithMaterialEs.get(pos).Amount +"");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The remark works like the place field: the text is set before the watcher is added, and
        // each change stores the trimmed text in Remark.
        vh.edt_remark.setText(billDataWithMaterialEs.get(pos).Remark);
        vh.edt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                billDataWithMaterialEs.get(pos).Remark= charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The minus and plus buttons only change the text. The quantity watcher then stores the
        // new value and applies the two-decimal rule and the cap.
        vh.del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addordelforPrice(vh.edt_price2, -1);
            }
        });
        vh.add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addordelforPrice(vh.edt_price2, 1);
            }
        });

        vh.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the record from the shared list and redraws. Because every row is
                // rebuilt, each row's listeners then capture its new position.
                billDataWithMaterialEs.remove(pos);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public void update(List<AssetsWarehouseUseAndReturnWithMaterialE> data){

        // Replaces the list reference, so later edits go into the new list and the old one is no
        // longer changed.
        billDataWithMaterialEs = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the rows edit in place, so it holds every edit made so far.
     */
    public List<AssetsWarehouseUseAndReturnWithMaterialE> getBillDataWithMaterialEs() {
        return billDataWithMaterialEs;
    }


    /**
     * v must be a PreImeEditText or the cast throws. Empty text, or text that is no number such
     * as a lone ".", counts as 0, and any result below 0 is written as "0". For example, "0.5"
     * with -1 gives "0", and "2" with +1 gives "3.0" because the sum is a float.
     */
    private void addordelforPrice(View v, int num) {

        PreImeEditText et = (PreImeEditText) v;
        String input = et.getText().toString().trim();
        Float price;
        try {
            price = input.isEmpty() ? 0f : Float.valueOf(input);
        } catch (NumberFormatException e) {
            price = 0f;
        }
        if (price + num >= 0) { //防止减到小于0
            // The new text fires the quantity watcher, which stores it, recomputes TotalMoney and
            // may cap it.
            et.setText((price + num) + "");
        } else {
            et.setText("0");
        }
    }

    public interface OnNumcChanged {
        void Changed(float value);

    }

    /**
     * A plain bundle of one row's subviews; it is rebuilt on each call and never stored on the
     * view.
     */
    private static class ViewHolder {

        public LinearLayout lylt_pos;
        public ImageView iv_status;
        public ImageView iv_photo;
        public TextView tv_left4;
        public TextView tv_left5;
        public TextView tv_left6;
        public TextView tv_house;
        public TextView tv_name;
        public TextView tv_code;
        public TextView tv_spec;
        public TextView tv_model;
        public TextView tv_unit;
        public TextView tv_asset_type;
        public TextView del2;
        public TextView add2;
        public TextView tv_brand;
        public PreImeEditText edt_usepos;
        public PreImeEditText edt_price2;
        public PreImeEditText edt_remark;
    }
}
