/*
 * Shows to-do records as a timeline: each row carries a count, user, type, title, content and
 * time, and a date header appears only where a row's day differs from the row above. getView
 * reuses row views through a ViewHolder, then hands the record's fields and the previous record's
 * DateTime to setdata, which does all the binding. RecordType is fixed at construction and decides
 * whether the status label and the to-do marker show. Row taps go to the caller's OnItemClick with
 * the row position.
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
import com.brirador.wygljava.agent.data.entity.common.NeedToDoE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.Calendar;
import java.util.List;

public class NeedToDoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NeedToDoE> list;
    private Context context;
    /**
     * Fixed for the adapter's lifetime. Values 0 and 9 show the status label; value 2 hides the
     * to-do marker for rows whose URL starts with "javascript".
     */
    private int RecordType;
    private OnItemClick onitemListener;

    /**
     * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged.
     */
    public NeedToDoListAdapter(Context context, List<NeedToDoE> list, int RecordType,  OnItemClick onItemClick) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.RecordType = RecordType;
        this.onitemListener = onItemClick;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so layout params declared on the item's root are not
            // applied.
            convertView = inflater.inflate(
                    R.layout.a_needtod_list_item, null);
            holder.lylt_all = (LinearLayout) convertView.findViewById(R.id.lylt_all);
            holder.lylt_date = (LinearLayout) convertView.findViewById(R.id.lylt_date);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
            holder.v_bottom = convertView.findViewById(R.id.v_bottom);
            holder.tv_isImportant = (TextView) convertView.findViewById(R.id.tv_isImportant);
            holder.tv_todo = (TextView) convertView.findViewById(R.id.tv_todo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bottom spacer shows only under the last row. It is set on every bind because a
        // recycled view keeps whatever visibility its previous row had.
        if (getCount()-1 == position) {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }else {
            holder.v_bottom.setVisibility(View.GONE);
        }

        final NeedToDoE data = list.get(position);
        // lastDate stays null for the first row, which makes setdata always show the date header
        // there.
        String lastDate = null;
        if(position != 0){
            lastDate = list.get(position-1).DateTime;
        }
        // TodayNum becomes a String by concatenation, and StatusName fills the status-label
        // argument.
        setdata(holder, lastDate, data.DateTime, data.TodayNum+"", data.UserName, data.TypeName, data.Title, data.Content, data.StatusName, data.URL);

        // position is final and captured, so the listener reports the row it was bound to;
        // rebinding a recycled view replaces the listener.
        holder.lylt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onitemListener.gotoDetail(position);
            }
        });
        return convertView;
    }

    public interface OnItemClick {
        void gotoDetail(int position);
    }

    /**
     * Binds one row. A null lastDate marks the first row; otherwise lastDate is the previous row's
     * DateTime and is used only for the day comparison.
     */
    private void setdata(ViewHolder holder, String lastDate, String date, String num, String username, String type_name, String title, String content, String isImportent, String url) {

        if(RecordType == 0 || RecordType == 9) {
            holder.tv_isImportant.setVisibility(View.VISIBLE);
            // For example, StatusName "X" is shown as "|  X".
            holder.tv_isImportant.setText("|  " + isImportent);
        }else {
            // INVISIBLE rather than GONE, so the row layout keeps the label's space.
            holder.tv_isImportant.setVisibility(View.INVISIBLE);
        }

        holder.tv_type_name.setText(type_name);
        holder.textView4.setText("条" + type_name);
        holder.tv_username.setText(username);
        holder.tv_title.setText(title);
        holder.tv_content.setText(content);
        holder.tv_num.setText(num);
        // Only the time of day is shown on the row; the date goes to the header.
        holder.tv_time.setText(DataUtils.getDateTimeFormatCustom(date,"HH:mm"));
        // Later rows show the header only when the calendar day changes. For example, 09:00 and
        // 18:00 on the same day hide the second row's header, while a row on the previous day
        // shows it as yyyyMMdd.
        if(lastDate !=null){
            holder.lylt_date.setVisibility(View.GONE);
            if (DataUtils.isSameDate(DataUtils.getDate(date), DataUtils.getDate(lastDate))) {
                holder.lylt_date.setVisibility(View.GONE);

            }else {
                holder.lylt_date.setVisibility(View.VISIBLE);
                holder.tv_data.setText(DataUtils.getDateTimeFormatCustom(date,"yyyyMMdd"));
            }
        }else {
            // The first row always shows a header. It reads 今天 for the current day, 昨天 for the day
            // DataUtils.getYesterdaymorning falls on, and yyyyMMdd otherwise; later rows never get
            // these two labels.
            holder.lylt_date.setVisibility(View.VISIBLE);
            if (DataUtils.isSameDate(DataUtils.getDate(date), Calendar.getInstance().getTime())) {
                holder.tv_data.setText("今天");
            }else if(DataUtils.isSameDate(DataUtils.getDate(date), DataUtils.getYesterdaymorning())){
                holder.tv_data.setText("昨天");
            }else {
                holder.tv_data.setText(DataUtils.getDateTimeFormatCustom(date,"yyyyMMdd"));
            }
        }

        // The url is read only when RecordType is 2, and then it must be non-null. The prefix
        // match ignores case, so "JavaScript:..." also hides the marker.
        if(RecordType == 2 && url.toLowerCase().startsWith("javascript")){
            holder.tv_todo.setVisibility(View.GONE);
        }else {
            holder.tv_todo.setVisibility(View.VISIBLE);
        }

    }

    private class ViewHolder {
        public TextView tv_num, tv_data, tv_username, tv_type_name, tv_title, tv_content, tv_time, textView4,tv_isImportant,tv_todo;
        public ImageView iv_img;
        public LinearLayout lylt_all,lylt_date;
        public View v_bottom;

    }
}
