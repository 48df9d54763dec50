/*
 * Lets the user type a name for a new check point and sends the trimmed name back to the calling
 * screen under "pointName" with RESULT_OK. When the screen is created, initData reads TaskID and
 * ItemID from the launching intent and loads the existing points for them once. The save handler,
 * attached in onResume, rejects a blank name or one already in that list. Any touch that reaches
 * the activity itself closes it with the slide-out animation and no result.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPoint;

import java.util.ArrayList;

public class HxAddPointDialog extends BaseActivity {

	/**
	 * 变量声明
	 * */
	private EditText edtContent;
	private Button btnSave;
	private ArrayList<HxCheckPoint> allPoints;
	/**
	 * ItemID and TaskID fall back to -99 when the launching intent lacks the extra, and they
	 * filter the lookup of existing points.
	 */
	private int ItemID = -99;
	private int TaskID = -99;
	
	private Hx_B_QualityPlan_Sql bSql;
	private TextWatcher lengthWatcher;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_hx_addpoint_dialog);
		edtContent = (EditText) findViewById(R.id.edtContent);
		btnSave = (Button) findViewById(R.id.btnSave);
		initData();
	}

	private void initData() {
		ItemID = getIntent().getIntExtra("ItemID", -99);
		TaskID = getIntent().getIntExtra("TaskID", -99);		
		bSql = Hx_B_QualityPlan_Sql.getInstance(this);
		// Loaded once, so the duplicate check only compares against the points that existed when
		// the screen opened.
		allPoints = bSql.getPointListByType("", 0, TaskID, ItemID, "", new ReturnCodeE());
	}

	protected void onResume() {
		super.onResume();
		// onResume can run many times, so the previous watcher is removed before a new one is
		// added; otherwise every resume would add another toast-firing watcher.
		edtContent.removeTextChangedListener(lengthWatcher);
		lengthWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 检查点长度达到15时提示
				if (s.length() >= 15) {
					toastShow("检查点过长", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		edtContent.addTextChangedListener(lengthWatcher);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ContentName = edtContent.getText().toString().trim();
				if (ContentName.equals("")) {
					toastShow("请输入检查点名称", Toast.LENGTH_SHORT);
					return;
				}
				// Matching is exact and case-sensitive against the trimmed input, so "A1" is still
				// accepted when only "a1" exists.
				for (HxCheckPoint checkPoint : allPoints) {
					if (checkPoint.CheckPointName.equals(ContentName)) {
						toastShow("该检查点已存在", Toast.LENGTH_SHORT);
						return; 
					}
				}
				// 返回检查点名称
				Intent intent = new Intent(); // 携带数据
				intent.putExtra("pointName", ContentName);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(0, R.anim.basic_push_bottom_out);
			}
		});
	}

	/**
	 * Touches not consumed by a child view close the screen without setResult, so the caller
	 * receives RESULT_CANCELED; returning true consumes the event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		super.finish();
		this.overridePendingTransition(0, R.anim.basic_push_bottom_out);
		return true;
	}
}
