/*
 * Shows a checkable list of revise reasons or solutions and tracks which ones the user has ticked.
 * The constructor picks one text field from each record by type and turns a "/"-separated string
 * into the initial selection. A row click toggles the selection, passes the new "/"-joined string
 * to the registered listener through performClick, then redraws. getSelectStr uses the same
 * separator the constructor splits on, so its output can be passed back in as strSelect.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseReasonAndSolution;

import java.util.ArrayList;
import java.util.List;

public class HXQualityReviseReasonAndSolutionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list;
    /**
     * Selected texts in the order they were chosen; contains() and remove() compare by string
     * equality.
     */
    private List<String> lstSelect;
    private Context context;
    private int type;
    private boolean isEnable = true;

    public HXQualityReviseReasonAndSolutionAdapter(Context context, List<HX_B_QualityReviseReasonAndSolution> lst, String strSelect, int type) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;

        list = new ArrayList<>();
        // Type 1 takes ReviseReason, 2 takes Revise2ndReason and 3 takes ReviseSolution; any other
        // type leaves the list empty. The chosen field must be non-null because it is trimmed, and
        // blank values are dropped, though kept values are added untrimmed.
        for (HX_B_QualityReviseReasonAndSolution item : lst) {
            if (type == 1) {
                if(!TextUtils.isEmpty(item.ReviseReason.trim()))
                    list.add(item.ReviseReason);
            } else if (type == 2){
                if(!TextUtils.isEmpty(item.Revise2ndReason.trim()))
                    list.add(item.Revise2ndReason);
            } else if (type == 3){
                if(!TextUtils.isEmpty(item.ReviseSolution.trim()))
                    list.add(item.ReviseSolution);
            }
        }

        lstSelect = new ArrayList<>();
        if (!TextUtils.isEmpty(strSelect)) {
            // Each part is matched against every list entry, so with list [A, B, C] and strSelect
            // "C/A" the selection becomes [C, A]. Parts not in the list are ignored, and an entry
            // that appears twice in the list is selected twice.
            for (String s : strSelect.split("/")) {
                for (String string : list) {
                    if (s.equals(string)) {
                        lstSelect.add(string);
                    }
                }
            }
        }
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

    private OnClickListener listener;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final String text = list.get(position);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.basic_list_item_hx_revise_reason_and_solution, null);

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.lnlItem = (LinearLayout) view.findViewById(R.id.lnlItem);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Selection state is captured at bind time; the click handler relies on
        // notifyDataSetChanged rebinding the row so that the captured flag stays current.
        final boolean isSelect = lstSelect.contains(text);
        holder.name.setText(text);
        holder.name.setTextColor(Color.parseColor(isSelect ? "#000000" : "#999999"));
        holder.img.setBackgroundResource(isSelect ? R.drawable.hx_check : R.drawable.hx_uncheck);
        // A disabled row does not deliver clicks, which is how setEnable(false) locks the
        // selection.
        holder.lnlItem.setEnabled(isEnable);
        holder.lnlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect) {
                    lstSelect.remove(text);
                } else {
                    lstSelect.add(text);
                }
                // The listener is told first, with the already updated selection string, and only
                // then is the list redrawn.
                performClick();
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private static class ViewHolder {
        public TextView name;
        public ImageView img;
        public LinearLayout lnlItem;
    }

    /**
     * Joins the selection with "/" in the order the items were chosen; an empty selection gives an
     * empty string.
     */
    public String getSelectStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = lstSelect.size(); i < size; i++) {
            if (i != 0) {
                sb.append("/");
            }
            sb.append(lstSelect.get(i));
        }

        return sb.toString();
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void performClick() {
        if (listener != null) {
            listener.onClick(getSelectStr());
        }
    }

    public interface OnClickListener {
        void onClick(String strSelect);
    }
}
