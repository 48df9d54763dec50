/*
 * Lists solutions as numbered rows and puts a check mark on those whose SolutionID appears in a
 * comma-separated id string. The constructor and update both split that string, and getView scans
 * the parts for each row. update redraws after a new string arrives.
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
import com.brirador.wygljava.agent.data.entity.quality.HxItemSolution;

import java.util.ArrayList;
import java.util.List;

public class HXRevisePrecautionListViewAdapter extends BaseAdapter {

    private List<HxItemSolution> hxItemSolutions = new ArrayList<HxItemSolution>();
    private LayoutInflater inflater;
    private Context context;
    public String[] strings;
    public HXRevisePrecautionListViewAdapter(Context context, List<HxItemSolution> hxItemSolutions,String PlanProblemList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.hxItemSolutions = hxItemSolutions;
        strings = PlanProblemList .split(",");
    }

    @Override
    public int getCount() {
        return hxItemSolutions.size();
    }

    @Override
    public Object getItem(int arg0) {
        return hxItemSolutions.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.a_hx_quality_project_check_list_item, null);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rows are numbered from 1, so position 0 shows as "1、" followed by the name.
        holder.name.setText((position+1)+"、"+hxItemSolutions.get(position).SolutionName);

        int i=0;
        while (true) {
            if(i >= strings.length)break;
            // Empty parts, such as the middle one in "3,,7" or the single part of an empty string,
            // are skipped; any other part must be an integer or Integer.valueOf throws. With
            // "3,,7" and SolutionID 7, the scan breaks at i = 2 and the row is checked.
            if(!strings[i].equals("")) {
                int statusName = Integer.valueOf(strings[i]);
                if (hxItemSolutions.get(position).SolutionID == statusName) {
                    holder.img.setBackgroundResource(R.drawable.hx_check);
                    break;
                }
            }
            i++;
        }
        // i reaches the end only when no part matched, so this is the one case that sets the
        // unchecked icon, which also resets a recycled row.
        if(i>=strings.length){
            holder.img.setBackgroundResource(R.drawable.hx_uncheck);
        }

        return view;
    }
    public void update(String PlanProblemList){
        strings = PlanProblemList .split(",");
        notifyDataSetChanged();
    }
    private static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
