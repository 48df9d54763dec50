/*
 * Hosts ColleagueFragment so the user can pick a colleague, sharing the selection through public
 * static fields instead of an activity result. isUserSelect is read from the launching Intent in
 * onCreate and reset to false whenever the user leaves through the top back bar or the back key.
 */
package com.brirador.wygljava.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.fragment.ColleagueFragment;

/**
 * 同事选择界面
 */

public class TaskUserSelect extends FragmentActivity {

	/**
	 * Static, so it is shared process-wide. It is set from the "isUserSelect" extra and cleared by
	 * onBack.
	 */
	public static boolean isUserSelect;
	public static int UserIDsel;
	public static String UserNamesel;
	public static String DepartmentIDsel;
	public static String DepartmentNamesel;
	private ColleagueFragment colleagueFragment;
	private LinearLayout lnlTopBack;
	private TextView btnTopMore;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.a_task_user_select);
		lnlTopBack = (LinearLayout) this.findViewById(R.id.lnlTopBack);
		btnTopMore = (TextView) this.findViewById(R.id.btnTopMore);
		btnTopMore.setVisibility(View.INVISIBLE);

		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		colleagueFragment = new ColleagueFragment();

		// Places the colleague list in the task_user_content container.
		transaction.replace(R.id.task_user_content, colleagueFragment);
		transaction.commit();
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Intent i = getIntent();
		isUserSelect = i.getBooleanExtra("isUserSelect", false);

	}

	@Override
	protected void onResume() {
		super.onResume();

		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();

			}
		});

	}

	@Override
	public void onBackPressed() {

		// Clears the selection flag before the default back handling runs.
		onBack();
		super.onBackPressed();
	}

	private void onBack() {
		TaskUserSelect.isUserSelect = false;
		finish();
	}

}
