/*
 * Binds each row of the monthly report's family investment section to one
 * FamilyDetailInvestmentFamilyE in a list, and writes every edit straight back into that list so
 * callers read the results through getList. getView inflates a new row on each call, fills it from
 * the entity, then attaches listeners that capture the row position and change
 * infoEs.get(position). Picking anything other than rb1_yes in the first radio group clears the
 * name, company and relation fields through setUnEdit. Picking rb1_yes makes the text fields
 * focusable again through setCanEdit. The two relation pickers are handed to the DataListener, and
 * delete removes the row from the list before refreshing.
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
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentFamilyE;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;

/**
 * 月报填报adapter：填报-家属对外投资
 */
public class FamilyReportInvestmentFamilyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the rows the adapter edits. The constructor and updateListActivity store the caller's
     * list reference, so every listener below changes the caller's objects.
     */
    private ArrayList<FamilyDetailInvestmentFamilyE> infoEs = new ArrayList<FamilyDetailInvestmentFamilyE>();
    /**
     * Called when a relation text view is tapped. It receives the row position, which picker was
     * tapped (1 or 2) and a fixed 1.
     */
    private FamilyReportAbout.DataListener dataListener;
    /**
     * In preview mode the top divider shows and the delete action is hidden.
     */
    private boolean isPreview;

    public FamilyReportInvestmentFamilyAdapter(Context context, ArrayList<FamilyDetailInvestmentFamilyE> dataList,
                                               FamilyReportAbout.DataListener dataListener, boolean isPreview) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.infoEs = dataList;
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

    /**
     * The id is just the position, so ids shift whenever a row is deleted.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds the row from scratch and ignores the recycled view, so listeners from one row are
     * never attached to another row's widgets. The order of steps matters: the first radio group
     * gets its listener before its initial check, but the text watchers are added only after the
     * text is set.
     */
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        View itemView = inflater.inflate(R.layout.a_list_item_inverstment_family, null);
        holder.dividerTop = itemView.findViewById(R.id.dividerTop);
        holder.edt_companyName = (PreImeEditText) itemView.findViewById(R.id.edt_companyName);
        holder.edt_name = (PreImeEditText) itemView.findViewById(R.id.edt_name);
        holder.edt_remark = (PreImeEditText) itemView.findViewById(R.id.edt_remark);
        holder.rdg_1 = (RadioGroup) itemView.findViewById(R.id.rdg_1);
        holder.rb1_yes = (RadioButton) itemView.findViewById(R.id.rb1_yes);
        holder.rb1_no = (RadioButton) itemView.findViewById(R.id.rb1_no);
        holder.rdg_2 = (RadioGroup) itemView.findViewById(R.id.rdg_2);
        holder.rb2_no = (RadioButton) itemView.findViewById(R.id.rb2_no);
        holder.rb2_yes = (RadioButton) itemView.findViewById(R.id.rb2_yes);

        holder.tv_relations = (TextView) itemView.findViewById(R.id.tv_relations);
        holder.tv_relations_detail = (TextView) itemView.findViewById(R.id.tv_relations_detail);
        holder.tv_del = (TextView) itemView.findViewById(R.id.tv_del);

        // All later reads of field values come from this entity. The callbacks instead look up
        // infoEs.get(position) again when they fire.
        FamilyDetailInvestmentFamilyE vo = infoEs.get(position);

        // 初始化界面部件
        holder.dividerTop.setVisibility(isPreview ? View.VISIBLE : View.GONE);
        // The delete action shows only when there are at least two rows and the form is editable.
        // For example, a single row with isPreview false has no delete, so the list never drops to
        // zero through this button.
        if (infoEs.size() != 1 && !isPreview) {
            holder.tv_del.setVisibility(View.VISIBLE);
        } else {
            holder.tv_del.setVisibility(View.GONE);
        }
        holder.edt_companyName.setText(vo.FamilyInvestCompanyName);
        holder.edt_name.setText(vo.FamilyName);
        holder.edt_remark.setText(vo.Remark);
        // The second group is checked before its listener is attached, so this initial check does
        // not write back to the entity. Any value other than 1 shows as "no".
        if (vo.FamilyIsGroupApprove == 1) {
            holder.rb2_yes.setChecked(true);
        } else {
            holder.rb2_no.setChecked(true);
        }
        holder.tv_relations.setText(vo.FamilyRelationsName);
        // The position is stored as a tag so the click handler can pass it to the DataListener.
        holder.tv_relations.setTag(position);
        holder.tv_relations_detail.setText(vo.FamilyRelationDetailsName);
        holder.tv_relations_detail.setTag(position);
        holder.tv_relations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relation pickers are ignored while the row is marked as not investing. The flag
                // is read live, so it follows the latest radio choice.
                if (infoEs.get(position).FamilyIsOutInvest == 0) {
                    return;
                }

                // The second argument is 1 for the relation picker and 2 for the relation detail
                // picker.
                dataListener.getData((Integer) v.getTag(), 1, 1);
            }
        });

        holder.tv_relations_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoEs.get(position).FamilyIsOutInvest == 0) {
                    return;
                }

                dataListener.getData((Integer) v.getTag(), 2, 1);
            }
        });
        // Delete reads its index from the tag. Removing it shifts all later rows down, and
        // notifyDataSetChanged rebuilds them with new positions and tags.
        holder.tv_del.setTag(position);
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                infoEs.remove(pos);
                notifyDataSetChanged();
            }
        });
        // 初始化事件
        holder.rdg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb1_yes:
                        infoEs.get(position).FamilyIsOutInvest = 1;
                        setCanEdit(holder);
                        break;
                    default:
                        infoEs.get(position).FamilyIsOutInvest = 0;
                        setUnEdit(holder, position);
                        break;
                }
            }
        });
        // The listener is already attached, so this initial check runs it. A row whose
        // FamilyIsOutInvest is not 1 is therefore set to 0 and passed through setUnEdit on every
        // bind, which clears its relation values in the entity.
        if (vo.FamilyIsOutInvest == 1) {
            holder.rb1_yes.setChecked(true);
        } else {
            holder.rb1_no.setChecked(true);
        }
        holder.rdg_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb2_yes:
                        infoEs.get(position).FamilyIsGroupApprove = 1;
                        break;
                    default:
                        infoEs.get(position).FamilyIsGroupApprove = 0;
                        break;
                }
            }
        });
        // The watchers are added after the initial setText calls, so binding does not write back.
        // Later changes, including the clears in setUnEdit when the user picks "no", do reach the
        // entity.
        holder.edt_companyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text is stored trimmed, so "  Acme " is saved as "Acme" while the field still
                // shows the spaces.
                infoEs.get(position).FamilyInvestCompanyName = editable.toString().trim();
            }
        });
        holder.edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                infoEs.get(position).FamilyName = editable.toString().trim();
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

        return itemView;
    }

    /**
     * 当未投资，解除编辑模式
     */
    private void setUnEdit(ViewHolder holder, int position) {
        //名称unEdit
        holder.edt_name.setText("");
        // Both focus flags are cleared so the field can no longer take keyboard input until
        // setCanEdit runs.
        holder.edt_name.setFocusable(false);
        holder.edt_name.setFocusableInTouchMode(false);

        //与本人关系unEdit
        holder.tv_relations.setText("");
        // Resets the stored relation to an empty name and -1 directly, since these text views have
        // no watcher to sync them.
        infoEs.get(position).FamilyRelationsName = "";
        infoEs.get(position).FamilyRelations = -1;

        //与本人关系detailUnEdit
        holder.tv_relations_detail.setText("");
        infoEs.get(position).FamilyRelationDetailsName = "";
        infoEs.get(position).FamilyRelationDetails = -1;

        //公司名称unEdit
        holder.edt_companyName.setText("");
        holder.edt_companyName.setFocusable(false);
        holder.edt_companyName.setFocusableInTouchMode(false);
    }

    /**
     * 当已投资，可以编辑
     **/
    private void setCanEdit(ViewHolder holder) {
        // Only restores focusability. Text cleared by an earlier setUnEdit stays empty, and the
        // remark field is never locked.
        holder.edt_companyName.setFocusableInTouchMode(true);
        holder.edt_companyName.setFocusable(true);

        holder.edt_name.setFocusableInTouchMode(true);
        holder.edt_name.setFocusable(true);
    }

    /**
     * Swaps in a new backing list and redraws. Later edits go to this list, not the one passed to
     * the constructor.
     */
    public void updateListActivity(ArrayList<FamilyDetailInvestmentFamilyE> list) {
        this.infoEs = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the listeners write into, not a copy.
     */
    public ArrayList<FamilyDetailInvestmentFamilyE> getList() {
        return infoEs;
    }

    /**
     * Only used inside a single getView call to hold one freshly inflated row's widgets. It is
     * never stored as a view tag.
     */
    private static class ViewHolder {
        public View dividerTop;
        public PreImeEditText edt_companyName;
        public PreImeEditText edt_name;
        public PreImeEditText edt_remark;
        public RadioButton rb1_no;
        public RadioButton rb1_yes;
        public RadioButton rb2_no;
        public RadioButton rb2_yes;
        public RadioGroup rdg_1;
        public RadioGroup rdg_2;
        public TextView tv_del;
        public TextView tv_relations;
        public TextView tv_relations_detail;

        public ViewHolder() {

        }
    }
}
