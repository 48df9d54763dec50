package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.HxReviseItemProblem;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改单的问题列表（只读），PlanProblemList 中的问题 ID 显示为选中
 */
public class HXQualityProjectReviseListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HxReviseItemProblem> problemList = new ArrayList<HxReviseItemProblem>();
    private String[] strings;

    public HXQualityProjectReviseListViewAdapter(Context context, List<HxReviseItemProblem> problemList, String PlanProblemList) {
        inflater = LayoutInflater.from(context);
        this.problemList = problemList;
        strings = (PlanProblemList == null ? "" : PlanProblemList).split(",");
    }

    public int getCount() {
        return problemList.size();
    }

    public Object getItem(int position) {
        return problemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_hx_quality_project_check_list_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HxReviseItemProblem p = problemList.get(position);
        holder.name.setText(p.ProblemName);
        boolean selected = false;
        for (String s : strings) {
            if (s.trim().equals(String.valueOf(p.ProblemID))) {
                selected = true;
            }
        }
        holder.img.setBackgroundResource(selected ? R.drawable.hx_check : R.drawable.hx_uncheck);
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
