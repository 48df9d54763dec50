/*
 * Binds a list of family-member job records to editable list rows and writes every edit straight
 * back into the list the caller passed in. Radio group one switches a row between an editable
 * state and a cleared, locked state. Radio group two stores the approval flag, and five text
 * watchers copy trimmed text into the record. Taps on the name and the two relation labels go to
 * the data listener with the row position and a field index, unless the row's in-office flag is 0.
 * Deleting removes the record and redraws, and getList returns that same list with the edits in
 * it.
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
import com.brirador.wygljava.agent.data.bean.familyReport.FamilyReportAbout;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobFamilyE;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;

public class FamilyReportJobFamilyAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied. The constructor and updateListActivity replace it with the
     * caller's list, so edits and deletions made here show up in whatever list the caller owns.
     */
    private ArrayList<FamilyDetailJobFamilyE> infoEs = new ArrayList<>();
    /**
     * Receives taps on the name, relation and relation-detail labels. It is called with no null
     * check, so it must be non-null whenever those labels can be clicked.
     */
    private FamilyReportAbout.DataListener dataListener;
    /**
     * When true, each row shows its top divider and hides the delete label. It does not stop
     * fields from being edited.
     */
    private boolean isPreview;

    public FamilyReportJobFamilyAdapter(Context context, ArrayList<FamilyDetailJobFamilyE> infoEs, FamilyReportAbout.DataListener dataListener, boolean isPreview) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.infoEs = infoEs;
        this.dataListener = dataListener;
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
        // The row position doubles as the id, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call. Each row therefore gets
        // fresh listeners bound to this position.
        final ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.a_list_item_job_family, null);
        holder.dividerTop = convertView.findViewById(R.id.dividerTop);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.edt_FamilyInOfficeCompany = (PreImeEditText) convertView.findViewById(R.id.edt_FamilyInOfficeCompany);
        holder.edt_FamilyInOfficeDepartment = (PreImeEditText) convertView.findViewById(R.id.edt_FamilyInOfficeDepartment);
        holder.edt_FamilyInOfficePost = (PreImeEditText) convertView.findViewById(R.id.edt_FamilyInOfficePost);
        holder.edt_FamilyInOfficeLeve = (PreImeEditText) convertView.findViewById(R.id.edt_FamilyInOfficeLeve);
        holder.edt_remark = (PreImeEditText) convertView.findViewById(R.id.edt_remark);
        holder.rdg_1 = (RadioGroup) convertView.findViewById(R.id.rdg_1);
        holder.rb1_yes = (RadioButton) convertView.findViewById(R.id.rb1_yes);
        holder.rb1_no = (RadioButton) convertView.findViewById(R.id.rb1_no);
        holder.rdg_2 = (RadioGroup) convertView.findViewById(R.id.rdg_2);
        holder.rb2_no = (RadioButton) convertView.findViewById(R.id.rb2_no);
        holder.rb2_yes = (RadioButton) convertView.findViewById(R.id.rb2_yes);
        holder.tv_relations = (TextView) convertView.findViewById(R.id.tv_relations);
        holder.tv_relations_detail = (TextView) convertView.findViewById(R.id.tv_relations_detail);

        holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);

        holder.dividerTop.setVisibility(isPreview? View.VISIBLE : View.GONE);

        // The delete label is hidden when only one record remains, so the last row cannot be
        // removed. Preview mode hides it too.
        if (infoEs.size() == 1 || isPreview)
        {
            holder.tv_del.setVisibility(View.GONE);
        }else
        {
            holder.tv_del.setVisibility(View.VISIBLE);
        }

        FamilyDetailJobFamilyE infoE = infoEs.get(position);
        holder.tv_name.setText(infoE.FamilyName);
        // The tag carries the position so the click handler can read it back from the view.
        // tv_relations and tv_relations_detail are tagged the same way below.
        holder.tv_name.setTag(position);
        holder.edt_FamilyInOfficeCompany.setText(infoE.FamilyInOfficeCompany);
        holder.edt_FamilyInOfficeDepartment.setText(infoE.FamilyInOfficeDepartment);
        holder.edt_FamilyInOfficePost.setText(infoE.FamilyInOfficePost);
        holder.edt_FamilyInOfficeLeve.setText(infoE.FamilyInOfficeLeve);
        holder.edt_remark.setText(infoE.Remark);
        // Group two is checked before its listener is attached, so binding does not write
        // IsGroupApprove back. Any value other than 1 shows as no.
        if (infoE.IsGroupApprove == 1) {
            holder.rb2_yes.setChecked(true);
        } else {
            holder.rb2_no.setChecked(true);
        }
        holder.tv_relations.setText(infoE.FamilyRelationsName);
        holder.tv_relations.setTag(position);

        holder.tv_relations_detail.setText(infoE.FamilyRelationDetailsName);
        holder.tv_relations_detail.setTag(position);

        // A record whose in-office flag is 0 ignores the tap. Otherwise the listener gets the
        // tagged position, field index 0 for the name and a constant 2, which all three labels
        // pass.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoEs.get(position).FamilyIsInOffice == 0)
                {
                    return;
                }
                dataListener.getData((int) view.getTag(), 0, 2);
            }
        });
        // Same guard as the name label, but it reports field index 1; the relation-detail label
        // below reports 2.
        holder.tv_relations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoEs.get(position).FamilyIsInOffice == 0)
                {
                    return;
                }
                dataListener.getData((int) view.getTag(), 1, 2);
            }
        });
        holder.tv_relations_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoEs.get(position).FamilyIsInOffice == 0)
                {
                    return;
                }
                dataListener.getData((int) view.getTag(), 2, 2);
            }
        });

        holder.tv_del.setTag(position);
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag set at bind time. Removing it shifts every later
                // record up by one, and notifyDataSetChanged rebinds all rows so the captured
                // positions match the list again.
                int position =  (int) view.getTag();

                infoEs.remove(position);
                notifyDataSetChanged();
            }
        });

        // Attached before the initial check below, so binding runs this listener whenever that
        // check changes the group's selection. Choosing yes only makes the job fields focusable.
        // Choosing no calls setUnEdit, which clears the name and both relations in the record
        // itself, not just on screen.
        holder.rdg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.rb1_yes)
                {
                    infoEs.get(position).FamilyIsInOffice = 1;
                    setCanEdit(holder);
                }else
                {
                    infoEs.get(position).FamilyIsInOffice = 0;
                    setUnEdit(holder, position);
                }
            }
        });
        // Any flag other than 1 selects no. The text watchers are added after this point, so the
        // empty text that setUnEdit puts in the job fields during binding is not copied into the
        // record; the stored company, department, post and level keep their values.
        if (infoE.FamilyIsInOffice == 1)
        {
            holder.rb1_yes.setChecked(true);
        }else
        {
            holder.rb1_no.setChecked(true);
        }

        holder.rdg_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Only the approval flag changes here; nothing else in the row depends on this
                // group.
                if (checkedId == R.id.rb2_yes)
                {
                    infoEs.get(position).IsGroupApprove = 1;
                }else
                {
                    infoEs.get(position).IsGroupApprove = 0;
                }
            }
        });

        // Stores the trimmed text on every change, so "  abc " is saved as "abc" and text of only
        // spaces as "". The record is always current, with no separate save step.
        holder.edt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                infoEs.get(position).Remark = s.toString().trim();
            }
        });

        // Same pattern for the four job fields. When setUnEdit empties them after binding, these
        // watchers also write empty strings into the record.
        holder.edt_FamilyInOfficeCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).FamilyInOfficeCompany = editable.toString().trim();
            }
        });

        holder.edt_FamilyInOfficeDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).FamilyInOfficeDepartment = editable.toString().trim();
            }
        });

        holder.edt_FamilyInOfficePost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).FamilyInOfficePost = editable.toString().trim();
            }
        });

        holder.edt_FamilyInOfficeLeve.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).FamilyInOfficeLeve = editable.toString().trim();
            }
        });

        return convertView;
    }

    /** 使任职信息输入框可编辑 */
    private void setCanEdit(ViewHolder holder)
    {
        holder.edt_FamilyInOfficeCompany.setFocusableInTouchMode(true);
        holder.edt_FamilyInOfficeCompany.setFocusable(true);

        holder.edt_FamilyInOfficeDepartment.setFocusableInTouchMode(true);
        holder.edt_FamilyInOfficeDepartment.setFocusable(true);

        holder.edt_FamilyInOfficePost.setFocusableInTouchMode(true);
        holder.edt_FamilyInOfficePost.setFocusable(true);

        holder.edt_FamilyInOfficeLeve.setFocusableInTouchMode(true);
        holder.edt_FamilyInOfficeLeve.setFocusable(true);
    }

    /**
     * Resets a row marked not in office. The three picker labels go back to the placeholder text,
     * and their record fields become empty names and -1 ids. The four job fields are emptied and
     * made unfocusable so they cannot be typed into. setCanEdit restores only the focus, not the
     * cleared values.
     */
    private void setUnEdit(ViewHolder holder, int position)
    {
        holder.tv_name.setText("请选择");
        infoEs.get(position).FamilyName= "";

        holder.tv_relations.setText("请选择");
        infoEs.get(position).FamilyRelations = -1;
        infoEs.get(position).FamilyRelationsName = "";

        holder.tv_relations_detail.setText("请选择");
        infoEs.get(position).FamilyRelationDetails = -1;
        infoEs.get(position).FamilyRelationDetailsName = "";

        holder.edt_FamilyInOfficeCompany.setText("");
        holder.edt_FamilyInOfficeCompany.setFocusable(false);
        holder.edt_FamilyInOfficeCompany.setFocusableInTouchMode(false);

        holder.edt_FamilyInOfficeDepartment.setText("");
        holder.edt_FamilyInOfficeDepartment.setFocusable(false);
        holder.edt_FamilyInOfficeDepartment.setFocusableInTouchMode(false);

        holder.edt_FamilyInOfficePost.setText("");
        holder.edt_FamilyInOfficePost.setFocusable(false);
        holder.edt_FamilyInOfficePost.setFocusableInTouchMode(false);

        holder.edt_FamilyInOfficeLeve.setText("");
        holder.edt_FamilyInOfficeLeve.setFocusable(false);
        holder.edt_FamilyInOfficeLeve.setFocusableInTouchMode(false);
    }

    /**
     * Swaps in a new backing list by reference and redraws; later edits go into this list.
     */
    public void updateListActivity(ArrayList<FamilyDetailJobFamilyE> list){
        infoEs=list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, including every edit and deletion made through the rows.
     */
    public ArrayList<FamilyDetailJobFamilyE> getList(){
        return infoEs;
    }

    /**
     * Plain holder for one row's views, built anew on each getView call and captured by that row's
     * listeners. It is never stored as a view tag.
     */
    private static class ViewHolder {
        public TextView tv_name;
        public PreImeEditText edt_FamilyInOfficeCompany;
        public PreImeEditText edt_FamilyInOfficeDepartment;
        public PreImeEditText edt_FamilyInOfficePost;
        public PreImeEditText edt_FamilyInOfficeLeve;
        public RadioGroup rdg_1;
        public RadioButton rb1_yes;
        public RadioButton rb1_no;
        public RadioGroup rdg_2;
        public RadioButton rb2_yes;
        public RadioButton rb2_no;
        public PreImeEditText edt_remark;
        public TextView tv_relations;
        public TextView tv_relations_detail;

        public TextView tv_del;
        public View dividerTop;
    }
}
