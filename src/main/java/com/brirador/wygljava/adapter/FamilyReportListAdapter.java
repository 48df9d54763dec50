/*
 * Binds a list of family visit reports to rows, one row per entry, showing the creator's name, the
 * short-formatted creation time, the department name and a marker shown only for entries whose
 * getIsLocalStore() is true. Rows are recycled through a ViewHolder kept in each view's tag, so
 * views are looked up only once per inflated row. The caller's list is used directly, and
 * updateListActivity swaps it for another and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyReportListInfoE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 走万家 列表
 */
public class FamilyReportListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts as an empty list but every constructor replaces it with the caller's list reference,
     * so later changes to that list show up after notifyDataSetChanged.
     */
    private List<FamilyReportListInfoE> infoEs = new ArrayList<FamilyReportListInfoE>();

    public FamilyReportListAdapter(Context context, List<FamilyReportListInfoE> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.infoEs = list;
    }

    @Override
    public int getCount() {
        return infoEs.size();
    }

    @Override
    public Object getItem(int arg0) {
        return infoEs.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is just the position, so it does not follow an entry if the list is reordered.
        return arg0;
    }

    /*
     * 获取界面的view，创建ViewHolder来优化代码
     */
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // A row is inflated only when the list view has none to recycle; recycled rows carry their
        // ViewHolder in the tag set below.
        if (view == null) {
            holder = new ViewHolder();
            // 通过LayoutInflater获取布局
            view = mInflater.inflate(R.layout.a_list_item_importantlistinfo,
                    null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view
                    .findViewById(R.id.tv_time);
            holder.tv_mark = (TextView) view.findViewById(R.id.tv_mark);

            holder.tv_isLocalStore = (TextView) view.findViewById(R.id.tv_isLocalStore);

            // The holder must be stored here, or the else branch would get null from getTag on
            // reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is rebound on each call because a recycled row still shows the values of the
        // entry it last held.
        FamilyReportListInfoE infoE = infoEs.get(position);
        holder.tv_name.setText(infoE.CreateUserName);
        holder.tv_time.setText(DataUtils.getDateTimeFormatShort(infoE.CreateDateTime));
        holder.tv_mark.setText(infoE.DepartmentName);
        // GONE rather than INVISIBLE, so the marker takes no space when the entry is not local.
        holder.tv_isLocalStore.setVisibility(infoE.getIsLocalStore() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Replaces the reference instead of copying entries; the passed list becomes the one the
     * adapter reads from then on.
     */
    public void updateListActivity(List<FamilyReportListInfoE> list) {
        infoEs = list;
        this.notifyDataSetChanged();
    }

    /**
     * 优化类
     */
    private static class ViewHolder {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_mark;
        public TextView tv_isLocalStore;
    }

}
