/*
 * Shows asset-warehouse bills as list rows: bill number, a coloured audit-status badge, submit
 * date, work order, applicant and house/storehouse. type 1 changes the lower lines to show return
 * details; every other type keeps the default layout. Each getView call builds a new row from the
 * bill at that position.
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
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseInUseToDoAndBackBillE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.List;

public class AssetsWareHouseUseToDoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AssetsWarehouseInUseToDoAndBackBillE> assetsWarehouseInUseToDoBillEs;
    private Context context;
    /**
     * Only the value 1 changes the layout, in the override block at the end of getView; every
     * other value keeps the default lines.
     */
    private int type = 0;
    public AssetsWareHouseUseToDoListAdapter(Context context, List<AssetsWarehouseInUseToDoAndBackBillE> assetsWarehouseInUseToDoBillEs, int type) {
        this.assetsWarehouseInUseToDoBillEs = assetsWarehouseInUseToDoBillEs;
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.assetsWarehouseInUseToDoBillEs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.assetsWarehouseInUseToDoBillEs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public ImageView iv_status;
        public TextView tv_Idx;
        public TextView tv_left1;
        public TextView tv_mid1;
        public TextView tv_right1;
        public TextView tv_left2;
        public TextView tv_right2;
        public TextView tv_left3;
        public TextView tv_right3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so the overrides applied for type 1 cannot leak into
        // another row.
        final ViewHolder viewHolder = new ViewHolder();
        convertView = inflater.inflate(R.layout.a_list_item_assetswarehouse_usetodo, null);
        viewHolder.iv_status = convertView.findViewById(R.id.iv_status);
        viewHolder.tv_Idx = convertView.findViewById(R.id.tv_Idx);
        viewHolder.tv_left1 = convertView.findViewById(R.id.tv_left1);
        viewHolder.tv_mid1 = convertView.findViewById(R.id.tv_mid1);
        viewHolder.tv_right1 = convertView.findViewById(R.id.tv_right1);
        viewHolder.tv_left2 = convertView.findViewById(R.id.tv_left2);
        viewHolder.tv_right2 = convertView.findViewById(R.id.tv_right2);
        viewHolder.tv_left3 = convertView.findViewById(R.id.tv_left3);
        viewHolder.tv_right3 = convertView.findViewById(R.id.tv_right3);
        convertView.setTag(viewHolder);
        AssetsWarehouseInUseToDoAndBackBillE assetsWarehouseInUseToDoAndBackBillE = assetsWarehouseInUseToDoBillEs.get(position);
        viewHolder.tv_Idx.setText((position + 1) + "");
        viewHolder.tv_left1.setText(assetsWarehouseInUseToDoAndBackBillE.BillNo);
        // These defaults apply when CheckStatus matches no case. The default branch changes only
        // the text colour, so an unknown status reads as unaudited on a grey outline.
        String statusText = "未审核";
        int statusColor = R.color.red;
        int tv_mid1BgId = R.drawable.bg_grey_hollow_rectangle;
        // Maps CheckStatus 0 to 4 to a label, text colour and outline. 1 is the only green status,
        // 4 is grey, and 0, 2 and 3 share the red style. For example, status 2 shows "审核中" in red
        // on the red outline.
        switch (assetsWarehouseInUseToDoAndBackBillE.CheckStatus) {
            case 0:
                statusText = "未审核";
                statusColor = R.color.red;
                tv_mid1BgId = R.drawable.bg_red_hollow_rectangle_no_corner;
                break;
            case 1:
                statusText = "已审核";
                statusColor = R.color.green;
                tv_mid1BgId = R.drawable.bg_green_hollow_rectangle_no_corner;
                break;
            case 2:
                statusText = "审核中";
                statusColor = R.color.red;
                tv_mid1BgId = R.drawable.bg_red_hollow_rectangle_no_corner;
                break;
            case 3:
                statusText = "已退回";
                statusColor = R.color.red;
                tv_mid1BgId = R.drawable.bg_red_hollow_rectangle_no_corner;
                break;
            case 4:
                statusText = "已拒绝";
                statusColor = R.color.light_gray_bg;
                tv_mid1BgId = R.drawable.bg_grey_hollow_rectangle;
                break;
            default:
                statusColor = R.color.text_common_common_color;
                break;
        }
        viewHolder.tv_mid1.setText(statusText);
        viewHolder.tv_mid1.setBackgroundResource(tv_mid1BgId);
        // statusColor is a colour resource id, so it is resolved through the context's resources
        // before it is applied.
        viewHolder.tv_mid1.setTextColor(context.getResources().getColor(statusColor));
        // SubmitDate is parsed with the pattern yyyy/MM/dd HH:mm:ss and shown as yyyy-MM-dd,
        // dropping the time. A null date shows empty text, and if the conversion throws, the raw
        // string is shown unchanged.
        try {
            if (assetsWarehouseInUseToDoAndBackBillE.SubmitDate == null) {
                viewHolder.tv_right1.setText("");
            } else {
                String date = DataUtils.getDateStrFormat(DataUtils.getDate(assetsWarehouseInUseToDoAndBackBillE.SubmitDate,
                        "yyyy/MM/dd HH:mm:ss"), "yyyy-MM-dd");
                viewHolder.tv_right1.setText(date);
            }
        } catch (Exception ex) {
            viewHolder.tv_right1.setText(assetsWarehouseInUseToDoAndBackBillE.SubmitDate);
        }
        viewHolder.tv_left2.setText("工单号：" + assetsWarehouseInUseToDoAndBackBillE.RepairNo);
        viewHolder.tv_right2.setText("申请人：" + assetsWarehouseInUseToDoAndBackBillE.ApplyUserName);
        viewHolder.tv_left3.setText(assetsWarehouseInUseToDoAndBackBillE.HouseName);
        viewHolder.tv_right3.setText(assetsWarehouseInUseToDoAndBackBillE.StoreHouseName);
        if (type == 1){
            viewHolder.tv_left2.setText(assetsWarehouseInUseToDoAndBackBillE.HouseName);
            viewHolder.tv_right3.setVisibility(View.GONE);
            viewHolder.tv_left3.setText("归还资产明细：" + assetsWarehouseInUseToDoAndBackBillE.DetailMaterialNames);
        }
        return convertView;
    }
}
