/*
 * Binds each row of the monthly report's "own investment" section to one
 * FamilyDetailInvestmentMeE, and writes edits back into the shared list that getList returns.
 * getView inflates a new row per call, fills it from the entity, and attaches position-capturing
 * listeners to two radio groups, two text fields and a delete action. Picking anything other than
 * rb1_yes in the first group stores 0 and clears and locks the company name field. Delete removes
 * the entry in place and refreshes the list.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentMeE;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;

/**
 * 月报填报adapter：填报-给外部企业投资
 */
public class FamilyReportInvestmentMeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor and update store the caller's list reference, so edits change the caller's
     * objects directly.
     */
    private ArrayList<FamilyDetailInvestmentMeE> infoEs = new ArrayList<FamilyDetailInvestmentMeE>();
    private boolean isPreview;

    public FamilyReportInvestmentMeAdapter(Context mContext, ArrayList<FamilyDetailInvestmentMeE> datas, boolean isPreview) {
        this.inflater = LayoutInflater.from(mContext);
        this.context = mContext;
        this.infoEs = datas;
        this.isPreview = isPreview;
    }

    @Override
    public int getCount() {
        return infoEs.size();
    }

    @Override
    public Object getItem(int position) {
        return infoEs.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        View itemView = inflater.inflate(R.layout.a_list_item_inverstment_me, null);
        holder.dividerTop = itemView.findViewById(R.id.dividerTop);
        holder.edt_companyName = (PreImeEditText) itemView.findViewById(R.id.edt_companyName);
        holder.edt_remark = (PreImeEditText) itemView.findViewById(R.id.edt_remark);

        holder.rgp_1 = (RadioGroup) itemView.findViewById(R.id.rgp_1);
        holder.rb1_yes = (RadioButton) itemView.findViewById(R.id.rb1_yes);
        holder.rb1_no = (RadioButton) itemView.findViewById(R.id.rb1_no);
        holder.rgp_3 = (RadioGroup) itemView.findViewById(R.id.rgp_3);
        holder.rb3_yes = (RadioButton) itemView.findViewById(R.id.rb3_yes);
        holder.rb3_no = (RadioButton) itemView.findViewById(R.id.rb3_no);

        holder.tv_del = (TextView) itemView.findViewById(R.id.tv_del);

        // getItem returns the same entity as infoEs.get(position), cast back to its type.
        FamilyDetailInvestmentMeE vo = (FamilyDetailInvestmentMeE) getItem(position);

        // 初始化界面部件
        holder.dividerTop.setVisibility(isPreview ? View.VISIBLE : View.GONE);
        // Delete is shown only with two or more rows and outside preview, so the last remaining
        // row cannot be removed here.
        if (infoEs.size() != 1 && !isPreview) {
            holder.tv_del.setVisibility(View.VISIBLE);
        } else {
            holder.tv_del.setVisibility(View.GONE);
        }
        holder.edt_companyName.setText(vo.InvestCompanyName);
        holder.edt_remark.setText(vo.Remark);
        // Checked before rgp_3 has a listener, so binding does not rewrite IsGroupApprove. Values
        // other than 1 show as "no".
        if (vo.IsGroupApprove == 1) {
            holder.rb3_yes.setChecked(true);
        } else {
            holder.rb3_no.setChecked(true);
        }
        // 初始化事件
        holder.rgp_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb1_yes:
                        infoEs.get(position).IsOutInvest = 1;
                        holder.edt_companyName.setFocusableInTouchMode(true);
                        holder.edt_companyName.setFocusable(true);
                        break;
                    default:
                        infoEs.get(position).IsOutInvest = 0;
                        // Clearing the text also fires the company watcher, which by then is
                        // attached, so the stored InvestCompanyName becomes "" as well.
                        holder.edt_companyName.setText("");
                        holder.edt_companyName.setFocusable(false);
                        holder.edt_companyName.setFocusableInTouchMode(false);
                        break;
                }
            }
        });
        // Because the rgp_1 listener is already attached, this check runs it. A row whose
        // IsOutInvest is not 1 is stored as 0 and has its company field locked on every bind.
        if (vo.IsOutInvest == 1) {
            holder.rb1_yes.setChecked(true);
        } else {
            holder.rb1_no.setChecked(true);
        }

        holder.rgp_3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb3_yes:
                        infoEs.get(position).IsGroupApprove = 1;
                        break;
                    default:
                        infoEs.get(position).IsGroupApprove = 0;
                        break;
                }
            }
        });
        // Added after the initial setText, so binding itself does not write back. Values are
        // trimmed, so " Acme " is stored as "Acme".
        holder.edt_companyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).InvestCompanyName = editable.toString().trim();
            }
        });
        holder.edt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).Remark = editable.toString().trim();
            }
        });
        // The tag holds the position at bind time. After a removal, notifyDataSetChanged rebuilds
        // the rows so the remaining tags match their new indexes.
        holder.tv_del.setTag(position);
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                infoEs.remove(pos);
                notifyDataSetChanged();
            }
        });
        return itemView;
    }

    /**
     * Returns the live list the listeners write into.
     */
    public ArrayList<FamilyDetailInvestmentMeE> getList() {
        return infoEs;
    }

    /**
     * Replaces the backing list reference and redraws. Earlier rows' listeners still index into
     * the list that is current when they fire.
     */
    public void update(ArrayList<FamilyDetailInvestmentMeE> list) {
        this.infoEs = list;
        notifyDataSetChanged();
    }

    /**
     * Filled for one inflated row inside getView and never kept as a view tag.
     */
    private static class ViewHolder {
        public View dividerTop;
        public PreImeEditText edt_companyName;
        public PreImeEditText edt_remark;
        public RadioButton rb1_no;
        public RadioButton rb1_yes;
        public RadioButton rb3_no;
        public RadioButton rb3_yes;
        public RadioGroup rgp_1;
        public RadioGroup rgp_3;
        public TextView tv_del;

        public ViewHolder() {

        }
    }
}
