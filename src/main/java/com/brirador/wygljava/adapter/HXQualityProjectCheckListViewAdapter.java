/*
 * Lists the problem options of a check item and marks each row checked or unchecked from a
 * comma-separated string of selected problem IDs. That string is split in the constructor and
 * again in update. getView compares each row's ProblemID against the resulting tokens.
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
import com.brirador.wygljava.agent.data.entity.quality.HxItemProblem;

import java.util.ArrayList;
import java.util.List;

public class HXQualityProjectCheckListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<HxItemProblem> hxItemProblemList = new ArrayList<HxItemProblem>();
    /**
     * The ID tokens from the last split; each row is marked by comparing against them.
     */
    public String[] strings;

    public HXQualityProjectCheckListViewAdapter(Context context, List<HxItemProblem> hxItemProblemList, String PlanProblemList) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.hxItemProblemList = hxItemProblemList;
        // PlanProblemList must not be null; split drops trailing empty tokens, and an empty string
        // gives a single empty token that matches no row.
        strings = PlanProblemList.split(",");
    }

    public int getCount() {
        return hxItemProblemList.size();
    }

    public Object getItem(int position) {
        return hxItemProblemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_hx_quality_project_check_list_item,
                    null);

            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(hxItemProblemList.get(position).ProblemName);
        // i stops at the first matching token, or reaches strings.length when none match; with
        // "3,,7" the tokens are "3", "", "7", and a row with ProblemID 7 stops at i = 2. Empty
        // tokens are skipped before parsing, but any other token that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        int i = 0;
        for (; i < strings.length; i++) {
            if (!strings[i].equals("") && hxItemProblemList.get(position).ProblemID == Integer.valueOf(strings[i])) {
                break;
            }
        }

        if (i < strings.length) {
            holder.img.setBackgroundResource(R.drawable.hx_check);
        } else {
            holder.img.setBackgroundResource(R.drawable.hx_uncheck);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
    }

    /**
     * Only the selected IDs change; the problem rows stay the list given to the constructor.
     */
    public void update(String PlanProblemList) {
        strings = PlanProblemList.split(",");
        notifyDataSetChanged();
    }
}
