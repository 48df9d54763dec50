/*
 * Lists RFID tag records in one of three row layouts chosen by type; the values 1, 2 and 3 decide
 * which record fields fill the left, middle and right text views. Every row shows whether the
 * record is associated, based on IsRelated, and whether it is selected, based on IsSelect. Each
 * row's association button reports its position to the caller's BtnListener. update swaps the list
 * and redraws, and getSelectItem gathers the selected records; the adapter only reads IsSelect and
 * never sets it.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.common.RFIDE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class RFIDListAdapter extends BaseAdapter {
    private List<RFIDE> list = new ArrayList<RFIDE>();
    /**
     * A reused buffer returned by getSelectItem. It is cleared on every call, so a list a caller
     * kept from an earlier call changes too.
     */
    private List<RFIDE> listselect = new ArrayList<RFIDE>();

    private LayoutInflater inflater;
    private Context context;
    /**
     * A value other than 1, 2 or 3 matches no layout branch, so only the association status,
     * checkbox and house name are bound.
     */
    private int type = 0;
    private BtnListener listener;

    public RFIDListAdapter(Context context, List<RFIDE> list, BtnListener listener,int type) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        // Kept by reference, not copied.
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so layout params declared on the item's root are not
            // applied.
            convertView = inflater.inflate(R.layout.a_list_item_rfid, null);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
            holder.tv_mid_1 = (TextView) convertView.findViewById(R.id.tv_mid_1);
            holder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
            holder.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
            holder.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
            holder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
            holder.tv_right3 = (TextView) convertView.findViewById(R.id.tv_right3);
            holder.tv_gl = (TextView) convertView.findViewById(R.id.tv_gl);
            holder.lylt_gl = (LinearLayout) convertView.findViewById(R.id.lylt_gl);
            holder.lylt_all= (LinearLayout) convertView.findViewById(R.id.lylt_all);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RFIDE data = list.get(position);

        // IsRelated 0 means not yet associated. Any other value counts as associated and switches
        // the button label and the status text, for example IsRelated 1 gives "已关联" in gray.
        if(data.IsRelated ==0){
            holder.tv_gl.setText("关联标签");
            holder.tv_right1.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_right1.setText("未关联");
        }else {
            holder.tv_gl.setText("重新标签");
            holder.tv_right1.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tv_right1.setText("已关联");
        }

        // The checkbox image only mirrors the record's IsSelect flag.
        if(data.IsSelect){
            holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
        }else {
            holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
        }


        holder.tv_right2.setText(data.HouseName);

        // Type 1 hides the middle text while keeping its space (INVISIBLE) and removes the third
        // right column entirely (GONE).
        if(type == 1){
            holder.tv_mid_1.setVisibility(View.INVISIBLE);
            holder.tv_right3.setVisibility(View.GONE);
            holder.tv_left1.setText(data.AncestorName);
            holder.tv_left2.setText(data.ParkingName);
            holder.tv_left3.setText(data.UpdateDate);
        }

        if(type == 2){
            holder.tv_left1.setText(data.EquipName);
            holder.tv_mid_1.setText(data.EquipID);
            holder.tv_left2.setText(data.ClassName);
            holder.tv_left3.setText(data.Location);
            // InstallDate is passed through DataUtils.getDateTimeFormatLong before display.
            holder.tv_right3.setText(DataUtils.getDateTimeFormatLong(data.InstallDate));
        }
        // Type 3 hides the middle text and leaves tv_right3 as the layout or a reused row last set
        // it.
        if(type == 3){
            holder.tv_mid_1.setVisibility(View.INVISIBLE);
            holder.tv_left1.setText(data.PointName);
            holder.tv_left2.setText(data.PointTypeName);
            holder.tv_left3.setText(data.PointAddr);
        }
        // The position is stored in the button's tag so the listener reads it from the clicked
        // view; the (int) cast unboxes the stored Integer.
        holder.lylt_gl.setTag(position);
        holder.lylt_gl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.btnAction((int) v.getTag());
            }
        });
        return convertView;
    }


    private static class ViewHolder {
        public TextView tv_left1, tv_mid_1, tv_right2, tv_left2, tv_right1, tv_left3, tv_right3,tv_gl;
        public ImageView  iv_status;
        private LinearLayout lylt_all, lylt_gl;
    }

    /**
     * Replaces the list by reference and redraws the visible rows.
     */
    public void update(List<RFIDE> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Scans in list order. For example, records selected as true, false, true return the first and
     * third records.
     */
    public List<RFIDE> getSelectItem(){
        listselect.clear();
        for(RFIDE data :list){
            if(data.IsSelect){
                listselect.add(data);
            }
        }
        return listselect;
    }

    /**
     * Receives the position of the row whose association button was tapped.
     */
    public interface BtnListener {
        void btnAction(int pos);
    }
}
