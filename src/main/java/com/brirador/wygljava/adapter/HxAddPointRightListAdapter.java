/*
 * Backs the right-hand list of check points, with a checkbox on each row, and tracks which points
 * the user has chosen. The selection lives in lstSelect and is matched by PointGuid rather than by
 * object identity. In multi-select mode a tap toggles a point; otherwise there is a single choice
 * that a tap replaces. setSelect changes only the stored selection, and the ticks appear on the
 * next getView pass, so callers refresh the list afterwards, for example through update.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPoint;

import java.util.ArrayList;
import java.util.List;

public class HxAddPointRightListAdapter extends BaseAdapter {
    private List<HxCheckPoint> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Chosen points. getView ticks a row when any entry here has the same PointGuid.
     */
    private List<HxCheckPoint> lstSelect = new ArrayList<>();
    /**
     * Fixed at construction. It decides whether setSelect toggles items in a set of any size or
     * keeps at most one.
     */
    private boolean isMultiSelect;

    /**
     * 构造函数，传入数据
     *
     * @param context
     * @param data
     * @param isMultiSelect
     */
    public HxAddPointRightListAdapter(Context context, List<HxCheckPoint> data, boolean isMultiSelect) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = data;
        this.isMultiSelect = isMultiSelect;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        HxCheckPoint item = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_hx_add_point_list_right_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(item.CheckPointName);
        // The tick is set on every bind, checked or not, because a recycled row may still show a
        // previous item's state.
        boolean isChoose = false;

        for (HxCheckPoint po : lstSelect) {
            if (po.PointGuid.equals(item.PointGuid)) {
                isChoose = true;
                break;
            }
        }

        holder.checkBox.setChecked(isChoose);

        return convertView;
    }

    public void update(List<HxCheckPoint> data) {
        this.list = data;

        notifyDataSetChanged();
    }

    /**
     * In multi mode, tapping a chosen point removes it and tapping a new point adds it. For
     * example, selecting A, then B, then A leaves [B].
     */
    public void setSelect(HxCheckPoint item) {
        int index = 0;
        if (isMultiSelect) {
            boolean isChoose = false;

            for (int i = 0, len = lstSelect.size(); i < len; i++) {
                if (lstSelect.get(i).PointGuid.equals(item.PointGuid)) {
                    isChoose = true;
                    index = i;
                    break;
                }
            }

            if (isChoose) {
                lstSelect.remove(index);
            }
            else {
                lstSelect.add(item);
            }
        } else {
            boolean isChoose = false;

            for (HxCheckPoint po : lstSelect) {
                if (po.PointGuid.equals(item.PointGuid)) {
                    isChoose = true;
                    break;
                }
            }

            // Single mode: tapping the chosen point again leaves nothing chosen, and any other
            // point replaces it, so the list never holds more than one entry.
            if (isChoose) {
                lstSelect.clear();
            } else {
                lstSelect.clear();
                lstSelect.add(item);
            }
        }
    }

    /**
     * Replaces the whole selection, and a null or empty argument leaves it empty. The entries are
     * copied into the adapter's own list, so later edits to the argument don't change it.
     */
    public void setSelect(List<HxCheckPoint> list) {
        lstSelect.clear();

        if (list == null || list.isEmpty()) {
            return;
        }

        lstSelect.addAll(list);
    }

    /**
     * Returns the live selection list itself, so edits to it change what getView ticks.
     */
    public List<HxCheckPoint> getSelect() {
        return lstSelect;
    }

    class ViewHolder {
        private TextView name;
        private CheckBox checkBox;
    }
}
