/*
 * Provides a filter fragment for the slider panel in which the user picks a department and a start
 * and end date. setData parses a JSON object into DataE and shows its fields, and getData returns
 * the same object. The department comes back from DepartmentSelectActivity through
 * onActivityResult, and the dates come from a date picker, stored as yyyy-MM-dd strings.
 */
package com.brirador.wygljava.views.basic_views.FilterSliderView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;

import java.util.Calendar;

public class FilterSliderViewAuditListFragment extends FilterSliderViewBaseFragment {
	/**
	 * Request code for the department picker; onActivityResult applies a result only when this
	 * code comes back together with RESULT_OK.
	 */
	private final int SELECT_DEPARTMENT = 1;
	public static class DataE {
		public String DepartmentID;
		public String DepartmentName;
		public String StartDate;
		public String EndDate;
	}
	/**
	 * Null until setData runs; selectDate and onActivityResult use it without a null check, so
	 * setData must be called before the user can tap anything.
	 */
	public DataE data;
	
	private TextView txvDepartment;
	private TextView txvStartDate;
	private TextView txvEndDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_slider_audit_list, container, false);
		initView(root);
		initListener();
		return root;
	}
	
	private void initView(View root) {
		txvDepartment = (TextView) root.findViewById(R.id.txvDepartment);
		txvStartDate = (TextView) root.findViewById(R.id.txvStartDate);
		txvEndDate = (TextView) root.findViewById(R.id.txvEndDate);
	}
	
	private void initListener() {
		txvDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DepartmentSelectActivity.class);
				intent.putExtra("IsAllowNoChoice", true);
				intent.putExtra("IsGetArea", false);
				startActivityForResult(intent, SELECT_DEPARTMENT);
			}
		});
		txvStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate(true);
			}
		});
		txvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate(false);
			}
		});
	}
	
	private void selectDate(final boolean start) {
		// The picker opens on the stored date when there is one and on the current time otherwise.
		String timerStr = start ? data.StartDate : data.EndDate;
		Calendar cal = Calendar.getInstance();
		if (!TextUtils.isEmpty(timerStr)) {
			cal.setTime(DataUtils.getDate(timerStr, "yyyy-MM-dd"));
		}
		DateTimerPicker pick = new DateTimerPicker();
		pick.pickDate(getActivity(), cal, -1L, -1L, new DateTimerPicker.OnSelectedDateListener() {
			@Override
			public void onSelected(Calendar cal) {
				// Formatted with the same pattern used to parse it above, so a stored date reopens
				// the picker on that day.
				String dateStr = DataUtils.getDateStrFormat(cal.getTime(), "yyyy-MM-dd");
				if (start) {
					data.StartDate = dateStr;
					txvStartDate.setText(dateStr);
				} else {
					data.EndDate = dateStr;
					txvEndDate.setText(dateStr);
				}
			}
		});
		
	}

	@Override
	public void setData(String jsonString) {
		// A null parse result is replaced by an empty DataE so that later handlers always have an
		// object. The text views are set here, so this must run after onCreateView.
		data = JSON.parseObject(jsonString, DataE.class);
		if (data == null) {
			data = new DataE();
		}
		txvDepartment.setText(data.DepartmentName);
		txvStartDate.setText(data.StartDate);
		txvEndDate.setText(data.EndDate);
	}

	@Override
	public DataE getData() {
		return data;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_DEPARTMENT && resultCode == Activity.RESULT_OK) {
			// The parameter named data is the result Intent and hides the field, which is why the
			// field is reached through this.
			this.data.DepartmentID = data.getStringExtra("DepartmentID");
			this.data.DepartmentName = data.getStringExtra("DepartmentName");
			txvDepartment.setText(this.data.DepartmentName);
		}
	}

}
