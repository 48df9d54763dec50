/*
 * Binds a list of the user's own outside-job records to editable rows, inflating a fresh row for
 * each position and writing every change straight into the caller's list. Three radio groups hold
 * the outside-office flag, the own-unit relation flag and the approval flag. Choosing no in the
 * first group clears and locks the company, department and post fields and forces the relation
 * flag to no. Four text watchers copy trimmed text into the record, and a delete label removes the
 * record while more than one exists. Every listener is attached before the saved values are shown,
 * so binding itself can run them.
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
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobMeE;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;

public class FamilyReportJobMeAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, so edits and deletions made through the rows change the caller's list.
     */
    private ArrayList<FamilyDetailJobMeE> infoEs = new ArrayList<>();
    /**
     * When true, the top divider shows and delete is hidden; editing is not blocked.
     */
    private boolean isPreview;

    public FamilyReportJobMeAdapter(Context context, ArrayList<FamilyDetailJobMeE> infoEs, boolean isPreview) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.infoEs = infoEs;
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
    public long getItemId(int position) {
        // The position is used as the id, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated every time, so each row's listeners are
        // bound only to this position.
        final ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.a_list_item_job_me, null);
        holder.dividerTop = convertView.findViewById(R.id.dividerTop);
        holder.edt_companyName = (PreImeEditText) convertView.findViewById(R.id.edt_companyName);
        holder.edt_departmentName = (PreImeEditText) convertView.findViewById(R.id.edt_departmentName);
        holder.edt_jobName = (PreImeEditText) convertView.findViewById(R.id.edt_jobName);
        holder.edt_remark = (PreImeEditText) convertView.findViewById(R.id.edt_remark);
        holder.rgp_1 = (RadioGroup) convertView.findViewById(R.id.rgp_1);
        holder.rb1_yes = (RadioButton) convertView.findViewById(R.id.rb1_yes);
        holder.rb1_no = (RadioButton) convertView.findViewById(R.id.rb1_no);
        holder.rgp_2 = (RadioGroup) convertView.findViewById(R.id.rgp_2);
        holder.rb2_yes = (RadioButton) convertView.findViewById(R.id.rb2_yes);
        holder.rb2_no = (RadioButton) convertView.findViewById(R.id.rb2_no);
        holder.rgp_3 = (RadioGroup) convertView.findViewById(R.id.rgp_3);
        holder.rb3_yes = (RadioButton) convertView.findViewById(R.id.rb3_yes);
        holder.rb3_no = (RadioButton) convertView.findViewById(R.id.rb3_no);

        holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);

        holder.dividerTop.setVisibility(isPreview? View.VISIBLE : View.GONE);

        // Hiding delete when only one record remains keeps at least one row in the list; preview
        // hides it as well.
        if (infoEs.size() == 1 || isPreview)
        {
            holder.tv_del.setVisibility(View.GONE);
        }else
        {
            holder.tv_del.setVisibility(View.VISIBLE);
        }

        FamilyDetailJobMeE infoE = infoEs.get(position);
        holder.edt_companyName.setText(infoE.PersonalOutCompanyName);
        holder.edt_departmentName.setText(infoE.PersonalOutDepartmentName);
        holder.edt_jobName.setText(infoE.PersonalOutPostName);
        holder.edt_remark.setText(infoE.Remark);

        // On yes, only focus and the relation buttons are restored. On no, setUnEdit empties the
        // three job fields in both the view and the record and forces the relation group to no.
        holder.rgp_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb1_yes)
                {
                    infoEs.get(position).IsOutOffice = 1;
                    setCanEdit(holder);
                }else
                {
                    infoEs.get(position).IsOutOffice = 0;
                    setUnEdit(holder, position);
                }
            }
        });

        // Stores 1 for yes and 0 otherwise. When setUnEdit checking rb2_no changes the selection,
        // this listener runs too and writes 0.
        holder.rgp_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb2_yes)
                {
                    infoEs.get(position).IsOwnUnitRelation  = 1;
                }else
                {
                    infoEs.get(position).IsOwnUnitRelation  = 0;
                }
            }
        });

        holder.rgp_3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb3_yes)
                {
                    infoEs.get(position).IsGroupApprove  = 1;
                }else
                {
                    infoEs.get(position).IsGroupApprove  = 0;
                }
            }
        });

        // Watchers are attached before the radio buttons are checked below. The setText("") calls
        // that setUnEdit makes during binding therefore also write empty strings through them,
        // matching what setUnEdit stores directly. Text is trimmed, so "  abc " is saved as "abc".
        holder.edt_companyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).PersonalOutCompanyName = editable.toString().trim();
            }
        });

        holder.edt_departmentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).PersonalOutDepartmentName = editable.toString().trim();
            }
        });

        holder.edt_jobName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).PersonalOutPostName = editable.toString().trim();
            }
        });

        holder.edt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).Remark = editable.toString().trim();
            }
        });

        holder.tv_del.setTag(position);
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the tag set at bind time. Removal shifts later records
                // up, and notifyDataSetChanged rebinds every row with its new position.
                int position =  (int) view.getTag();

                infoEs.remove(position);
                notifyDataSetChanged();
            }
        });

        // Order matters here. The first group is checked before the second, so for a record whose
        // IsOutOffice is not 1, checking no can run setUnEdit. That may set IsOwnUnitRelation to 0
        // on this same object before the next check reads it, and the relation row then shows no
        // and stays disabled.
        if (infoE.IsOutOffice == 1)
        {
            holder.rb1_yes.setChecked(true);
        }else
        {
            holder.rb1_no.setChecked(true);
        }

        if (infoE.IsOwnUnitRelation == 1)
        {
            holder.rb2_yes.setChecked(true);
        }else
        {
            holder.rb2_no.setChecked(true);
        }

        // With the listener already attached, a check that changes the selection writes the value
        // back. A stored 2, for example, selects no and is saved as 0.
        if (infoE.IsGroupApprove == 1)
        {
            holder.rb3_yes.setChecked(true);
        }else
        {
            holder.rb3_no.setChecked(true);
        }

        return convertView;
    }

    /**
     * Resets a row whose outside-office flag is no. The three job fields are emptied on screen and
     * in the record and made unfocusable, and the relation group is forced to no and disabled. The
     * remark and approval fields are left alone.
     */
    private void setUnEdit(ViewHolder holder, int position)
    {
        holder.edt_companyName.setText("");
        infoEs.get(position).PersonalOutCompanyName = "";
        holder.edt_companyName.setFocusable(false);
        holder.edt_companyName.setFocusableInTouchMode(false);

        holder.edt_departmentName.setText("");
        infoEs.get(position).PersonalOutDepartmentName = "";
        holder.edt_departmentName.setFocusable(false);
        holder.edt_departmentName.setFocusableInTouchMode(false);

        holder.edt_jobName.setText("");
        infoEs.get(position).PersonalOutPostName = "";
        holder.edt_jobName.setFocusable(false);
        holder.edt_jobName.setFocusableInTouchMode(false);

        holder.rb2_no.setChecked(true);
        holder.rb2_yes.setEnabled(false);
        holder.rb2_no.setEnabled(false);
    }

    /**
     * Undoes only the locking done by setUnEdit; the cleared text and the relation flag set to no
     * are not restored.
     */
    private void setCanEdit(ViewHolder holder)
    {
        holder.edt_companyName.setFocusableInTouchMode(true);
        holder.edt_companyName.setFocusable(true);

        holder.edt_departmentName.setFocusableInTouchMode(true);
        holder.edt_departmentName.setFocusable(true);

        holder.edt_jobName.setFocusableInTouchMode(true);
        holder.edt_jobName.setFocusable(true);

        holder.rb2_yes.setEnabled(true);
        holder.rb2_no.setEnabled(true);
    }

    /**
     * Returns the live list, with all row edits and deletions, not a copy.
     */
    public ArrayList<FamilyDetailJobMeE> getList(){
        return infoEs;
    }

    /**
     * Holder for one row's views, created on each getView call and captured by that row's
     * listeners. It is never set as a tag.
     */
    private static class ViewHolder {

        public RadioGroup rgp_1;

        public RadioButton rb1_yes;
        public RadioButton rb1_no;

        public RadioGroup rgp_2;

        public RadioButton rb2_yes;
        public RadioButton rb2_no;

        public RadioGroup rgp_3;

        public RadioButton rb3_yes;
        public RadioButton rb3_no;

        public PreImeEditText edt_companyName;
        public PreImeEditText edt_departmentName;
        public PreImeEditText edt_jobName;
        public PreImeEditText edt_remark;

        public TextView tv_del;
        public View dividerTop;
    }
}
