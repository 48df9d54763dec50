/*
 * Shows one editable row per entity in a list and writes each user edit straight back into the
 * entity list it was given. getView builds every row from scratch, fills the widgets from the
 * entity at that position, and attaches listeners that update that same entity, so getList always
 * returns the form's current content. A yes/no radio group switches a row between editable and
 * cleared. Relation taps are forwarded to the DataListener with the row index. Preview mode only
 * shows a top divider and hides the delete buttons.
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
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobCompeteE;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;

public class FamilyReportJobCompeteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	/**
	 * The constructor replaces this with the caller's own list, so edits made through the rows
	 * appear in that list.
	 */
	private ArrayList<FamilyDetailJobCompeteE> infoEs = new ArrayList<FamilyDetailJobCompeteE>();

	private FamilyReportAbout.DataListener dataListener;

	/**
	 * Preview changes only the divider and the delete button; the fields stay editable.
	 */
	private boolean isPreview;// 是否是预览模式

	public FamilyReportJobCompeteAdapter(Context context,
				ArrayList<FamilyDetailJobCompeteE> infoEs,
				FamilyReportAbout.DataListener listener,boolean isPreview) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.infoEs = infoEs;
		this.dataListener = listener;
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
		// The row index doubles as the id, so ids shift when an earlier row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder and a freshly inflated view are made on every call, ignoring convertView,
		// so each listener below lands on a new widget and no row carries watchers left over from
		// another position.
		final ViewHolder holder = new ViewHolder();

		convertView = inflater.inflate(R.layout.a_list_item_job_compete, null);
		holder.dividerTop = convertView.findViewById(R.id.dividerTop);
		holder.edt_FamilyOutOfficeCompanyName = (PreImeEditText) convertView.findViewById(R.id.edt_FamilyOutOfficeCompanyName);
		holder.edt_FamilyOutOfficeDepartmentName = (PreImeEditText) convertView.findViewById(R.id.edt_FamilyOutOfficeDepartmentName);
		holder.edt_FamilyOutOfficePostName = (PreImeEditText) convertView.findViewById(R.id.edt_FamilyOutOfficePostName);
		holder.edt_FamilyOutOfficeLeveName = (PreImeEditText) convertView.findViewById(R.id.edt_FamilyOutOfficeLeveName);
		holder.edt_name = (PreImeEditText) convertView.findViewById(R.id.edt_name);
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

		holder.dividerTop.setVisibility(isPreview?View.VISIBLE:View.GONE);// 预览模式才显示分割线

		// With two rows both show delete; after one is removed, the redraw sees size 1 and hides
		// the remaining row's button, so at least one entry always stays.
		if(infoEs.size()==1||isPreview){
			holder.tv_del.setVisibility(View.GONE);// 只剩一条明细或预览模式时隐藏删除按钮
		}else{
			holder.tv_del.setVisibility(View.VISIBLE);
		}

		final FamilyDetailJobCompeteE e = infoEs.get(position);
		holder.edt_FamilyOutOfficeCompanyName.setText(e.FamilyOutOfficeCompanyName);
		holder.edt_FamilyOutOfficeDepartmentName.setText(e.FamilyOutOfficeDepartmentName);
		holder.edt_FamilyOutOfficePostName.setText(e.FamilyOutOfficePostName);
		holder.edt_FamilyOutOfficeLeveName.setText(e.FamilyOutOfficeLeveName);
		holder.edt_name.setText(e.FamilyName);
		holder.edt_remark.setText(e.Remark);

		// 组长审批
		if(e.IsGroupApprove == 1){
			holder.rb2_yes.setChecked(true);
		} else {
			holder.rb2_no.setChecked(true);
		}

		// 关系
		holder.tv_relations.setText(e.FamilyRelationsName);
		// The tag carries the row index into the click handler, which passes it to the listener as
		// the first argument.
		holder.tv_relations.setTag(position);
		// 具体关系
		holder.tv_relations_detail.setText(e.FamilyRelationDetailsName);
		holder.tv_relations_detail.setTag(position);

		holder.tv_relations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// familyIsOutOffice为0时不可选择
				if (infoEs.get(position).familyIsOutOffice == 0) {
					return;
				}

				// The second argument is 1 here and 2 in the detail handler, so the listener can
				// tell which text was tapped; both pass 3.
				dataListener.getData((Integer) v.getTag(), 1, 3);
			}
		});

		holder.tv_relations_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// familyIsOutOffice为0时不可选择
				if (infoEs.get(position).familyIsOutOffice == 0) {
					return;
				}

				dataListener.getData((Integer) v.getTag(), 2, 3);
			}
		});

		holder.tv_del.setTag(position);
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast to int selects ArrayList.remove(int), so the row is removed by index,
				// not by object.
				int index = (Integer)v.getTag();
				infoEs.remove(index);
				// Notifying rebuilds every row, which renews the positions captured by all
				// handlers. For example, deleting index 1 of three rows makes the former index 2
				// render as position 1.
				notifyDataSetChanged();
			}
		});

		// This listener is attached before the initial check below, so that check also runs
		// setCanEdit or setUnEdit whenever it changes the group's selection.
		holder.rdg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb1_yes) {
					// 收集结果
					infoEs.get(position).familyIsOutOffice = 1;
					setCanEdit(holder);
				} else {
					// Choosing "no" stores 0 and clears and locks the row's fields through
					// setUnEdit.
					infoEs.get(position).familyIsOutOffice = 0;
					setUnEdit(holder, position);
				}
			}
		});

		holder.rdg_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb2_yes) {
					// 组长审批，收集结果
					infoEs.get(position).IsGroupApprove = 1;
				} else {
					infoEs.get(position).IsGroupApprove = 0;
				}
			}
		});

		// The stored flag picks the starting button. This lets the same code that handles a user
		// toggle set this row's field focusability.
		if (e.familyIsOutOffice == 1) {
			holder.rb1_yes.setChecked(true);
		} else {
			holder.rb1_no.setChecked(true);
		}

		holder.edt_FamilyOutOfficeCompanyName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Values are trimmed before being stored, so the entity holds no leading or
				// trailing spaces even while the field still shows them.
				infoEs.get(position).FamilyOutOfficeCompanyName = s.toString().trim();
			}
		});

		holder.edt_FamilyOutOfficeDepartmentName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				infoEs.get(position).FamilyOutOfficeDepartmentName = s.toString().trim();
			}
		});

		holder.edt_FamilyOutOfficePostName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				infoEs.get(position).FamilyOutOfficePostName = s.toString().trim();
			}
		});

		holder.edt_FamilyOutOfficeLeveName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				infoEs.get(position).FamilyOutOfficeLeveName = s.toString().trim();
			}
		});

		holder.edt_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				infoEs.get(position).FamilyName = s.toString().trim();
			}
		});

		holder.edt_remark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remark is never cleared or locked by setUnEdit, so it stays editable whatever
				// rdg_1 holds.
				infoEs.get(position).Remark = s.toString().trim();
			}
		});

		return convertView;
	}

	/**
	 * Clears and locks the name field and the four office fields, and resets both relation choices
	 * to an empty name and id -1. When reached from a user toggle, the text watchers are already
	 * attached, so each setText("") also stores "" in the entity.
	 */
	private void setUnEdit(ViewHolder holder, int position) {
		holder.edt_name.setText("");
		holder.edt_name.setFocusable(false);
		holder.edt_name.setFocusableInTouchMode(false);

		holder.tv_relations.setText("");
		infoEs.get(position).FamilyRelationsName = "";
		infoEs.get(position).FamilyRelations = -1;
		holder.tv_relations_detail.setText("");
		infoEs.get(position).FamilyRelationDetailsName = "";
		infoEs.get(position).FamilyRelationDetails = -1;

		holder.edt_FamilyOutOfficeCompanyName.setText("");
		holder.edt_FamilyOutOfficeCompanyName.setFocusable(false);
		holder.edt_FamilyOutOfficeCompanyName.setFocusableInTouchMode(false);
		holder.edt_FamilyOutOfficeDepartmentName.setText("");
		holder.edt_FamilyOutOfficeDepartmentName.setFocusable(false);
		holder.edt_FamilyOutOfficeDepartmentName.setFocusableInTouchMode(false);
		holder.edt_FamilyOutOfficePostName.setText("");
		holder.edt_FamilyOutOfficePostName.setFocusable(false);
		holder.edt_FamilyOutOfficePostName.setFocusableInTouchMode(false);
		holder.edt_FamilyOutOfficeLeveName.setText("");
		holder.edt_FamilyOutOfficeLeveName.setFocusable(false);
		holder.edt_FamilyOutOfficeLeveName.setFocusableInTouchMode(false);
	}

	/**
	 * Only restores focusability. Values cleared by setUnEdit are not brought back, and the
	 * relation texts stay empty until they are chosen again.
	 */
	private void setCanEdit(ViewHolder holder) {
		holder.edt_name.setFocusableInTouchMode(true);
		holder.edt_name.setFocusable(true);
		holder.edt_FamilyOutOfficeCompanyName.setFocusableInTouchMode(true);
		holder.edt_FamilyOutOfficeCompanyName.setFocusable(true);
		holder.edt_FamilyOutOfficeDepartmentName.setFocusableInTouchMode(true);
		holder.edt_FamilyOutOfficeDepartmentName.setFocusable(true);
		holder.edt_FamilyOutOfficePostName.setFocusableInTouchMode(true);
		holder.edt_FamilyOutOfficePostName.setFocusable(true);
		holder.edt_FamilyOutOfficeLeveName.setFocusableInTouchMode(true);
		holder.edt_FamilyOutOfficeLeveName.setFocusable(true);
	}

	/**
	 * Holds one row's widgets so the anonymous listeners in getView can reach them through a
	 * single final reference.
	 */
	private static class ViewHolder {

		public View dividerTop;// 分割线

		public PreImeEditText edt_FamilyOutOfficeCompanyName;

		public PreImeEditText edt_FamilyOutOfficeDepartmentName;

		public PreImeEditText edt_FamilyOutOfficePostName;

		public PreImeEditText edt_FamilyOutOfficeLeveName;

		public PreImeEditText edt_name;

		public PreImeEditText edt_remark;

      	public RadioGroup rdg_1;
		public RadioGroup rdg_2;
		public RadioButton rb1_yes;
		public RadioButton rb1_no;

		public RadioButton rb2_no;
		public RadioButton rb2_yes;

		public TextView tv_relations;
		public TextView tv_relations_detail;

		public TextView tv_del;
	}

	/**
	 * Swaps in a new list and redraws. Handlers read infoEs only when they fire, so after the
	 * redraw every row addresses the new list.
	 */
	public void updateListActivity(ArrayList<FamilyDetailJobCompeteE> list) {
		infoEs = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list the rows write into, so it carries every edit made so far.
	 */
	public ArrayList<FamilyDetailJobCompeteE> getList() {
		return infoEs;
	}
}
