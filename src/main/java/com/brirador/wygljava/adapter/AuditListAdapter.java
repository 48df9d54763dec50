/*
 * Lists audit records and, when the constructor enables it, lets the user multi-select them. Row
 * taps go to OnActionListener.onItemClick. Checkbox taps add or remove the record in lstSelected
 * and report the whole list through onSelect. Rows are recycled through a ViewHolder, so every
 * bind must reset each view from the record. clearSelected() and getSelected() let the owning
 * screen reset or read the selection.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.audit.AuditListE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.StrBuilder;

public class AuditListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AuditListE> list;
    private Context context;
    private boolean showSelectView;
    /**
     * The selection is held by record object, not by position. Membership uses the records'
     * equals(), so it survives scrolling and row recycling.
     */
    private List<AuditListE> lstSelected = new ArrayList<>();
    private OnActionListener listener;

    public AuditListAdapter(Context context, List<AuditListE> list, boolean showSelectView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.showSelectView = showSelectView;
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

    private class ViewHolder {
        public LinearLayout lnlBackground;
        public TextView txvIndex;
        public FrameLayout fmlCheckBox;
        public CheckBox checkBox;
        public TextView txvAuditItem;
        public TextView txvAuditStatus;
        public TextView txvNumber;
        public TextView txvDocNumber_CorrectionUserName_CorrectionFinishDate;
        public TextView txvAuditObjectDepartmentName;
        public TextView txvAuditProblem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AuditListE model = list.get(position);
        final ViewHolder holder;
        // Inflates and looks up views only for a new row. A recycled row reuses its holder, so
        // every field below must be set for each record.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.basic_list_item_audit, null);
            holder = new ViewHolder();
            holder.lnlBackground = convertView.findViewById(R.id.lnlBackground);
            holder.txvIndex = convertView.findViewById(R.id.txvIndex);
            holder.fmlCheckBox = convertView.findViewById(R.id.fmlCheckBox);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            holder.txvAuditItem = convertView.findViewById(R.id.txvAuditItem);
            holder.txvNumber = convertView.findViewById(R.id.txvNumber);
            holder.txvAuditStatus = convertView.findViewById(R.id.txvAuditStatus);
            holder.txvDocNumber_CorrectionUserName_CorrectionFinishDate = convertView.findViewById(R.id.txvDocNumber_CorrectionUserName_CorrectionFinishDate);
            holder.txvAuditObjectDepartmentName = convertView.findViewById(R.id.txvAuditObjectDepartmentName);
            holder.txvAuditProblem = convertView.findViewById(R.id.txvAuditProblem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txvIndex.setText((position + 1) + "");
        // The index and the checkbox share a slot: selection mode shows the checkbox and hides the
        // index, and the other mode does the reverse.
        holder.txvIndex.setVisibility(showSelectView ? View.GONE : View.VISIBLE);

        // Resets the checked state from lstSelected, because a recycled row may still show the
        // previous record's state.
        holder.checkBox.setChecked(lstSelected.contains(model));
        holder.fmlCheckBox.setVisibility(showSelectView ? View.VISIBLE : View.GONE);

        holder.txvAuditItem.setText(model.AuditItem);
        holder.txvAuditStatus.setText(model.AuditStatusName);
        // AuditStatus 10 to 19, except 12, is labelled first round. 20 to 29 and the pause codes 2
        // and 12 are labelled second round, and any other value hides the label. For example, 15
        // gives "第一次", 12 gives "第二次" and 5 hides it.
        boolean isPause = model.AuditStatus == 2 || model.AuditStatus == 12;
        if (model.AuditStatus >= 10 &&
                model.AuditStatus < 20 &&
                !isPause) {
            holder.txvNumber.setText("第一次");
            holder.txvNumber.setVisibility(View.VISIBLE);
        } else if ((model.AuditStatus >= 20 &&
                model.AuditStatus < 30) ||
                isPause) {
            holder.txvNumber.setText("第二次");
            holder.txvNumber.setVisibility(View.VISIBLE);
        } else {
            holder.txvNumber.setText("");
            holder.txvNumber.setVisibility(View.GONE);
        }
        // Joins document number, responsible person and the short-formatted CorrectionPlanDate
        // into one summary line, separated by " | ".
        StrBuilder builder = new StrBuilder()
                .append(model.DocNumber)
                .append(" | 责任人：")
                .append(model.CorrectionUserName)
                .append(" | ")
                .append(DataUtils.getDateTimeFormatShort(model.CorrectionPlanDate));
        holder.txvDocNumber_CorrectionUserName_CorrectionFinishDate.setText(builder.toString());
        holder.txvAuditObjectDepartmentName.setText(model.AuditObjectDepartmentName);
        holder.txvAuditProblem.setText(model.AuditProblem);

        // Listeners are set again on every bind because a recycled row now holds a different
        // position and record. The inner classes capture this call's final position and model.
        holder.lnlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.fmlCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the record's membership and updates this checkbox directly, without a
                // full redraw. onSelect then receives the adapter's own list, not a copy.
                if (lstSelected.contains(model)) {
                    lstSelected.remove(model);
                    holder.checkBox.setChecked(false);
                } else {
                    lstSelected.add(model);
                    holder.checkBox.setChecked(true);
                }
                if (listener != null) {
                    listener.onSelect(lstSelected);
                }
            }
        });
        return convertView;
    }

    /**
     * Empties the selection, redraws so visible checkboxes clear, and then reports the empty list.
     */
    public void clearSelected() {
        lstSelected.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelect(lstSelected);
        }
    }

    /**
     * Returns the live internal list, so changes the caller makes to it change the adapter's
     * selection.
     */
    public List<AuditListE> getSelected() {
        return lstSelected;
    }

    public void setOnActionListener(OnActionListener l) {
        listener = l;
    }

    public interface OnActionListener {
        void onItemClick(int position);

        void onSelect(List<AuditListE> lstSelected);
    }

}
