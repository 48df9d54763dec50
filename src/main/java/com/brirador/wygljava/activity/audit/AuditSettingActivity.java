/*
 * Lets the user pick three stored audit defaults: the audited department, the correction user and
 * the audit leader user. initData shows the current names from LocalStoreSingleton. Each label
 * opens a picker with its own request code. onActivityResult saves the returned ID and name and
 * updates the label.
 */
package com.brirador.wygljava.activity.audit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class AuditSettingActivity extends BaseActivity {
    /**
     * The two user pickers open the same activity, so only these request codes tell
     * onActivityResult which setting to update.
     */
    private final int SELECT_DEPARTMENT = 1;
    private final int SELECT_CORRECTION_USER = 2;
    private final int SELECT_AUDIT_LEADER_USER = 3;

    private HomeTitleBar titleBar;
    private TextView txvAuditObjectDepartmentName;
    private TextView txvCorrectionUserName;
    private TextView txvAuditLeaderUserName;

    /**
     * Set in initData and used later in onActivityResult, so results can only be stored after
     * onCreate has run.
     */
    private LocalStoreSingleton setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_audit_setting);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("设置");
        titleBar.setLeftBtnVisibleFH(0);

        txvAuditObjectDepartmentName = findViewById(R.id.txvAuditObjectDepartmentName);
        txvCorrectionUserName = findViewById(R.id.txvCorrectionUserName);
        txvAuditLeaderUserName = findViewById(R.id.txvAuditLeaderUserName);
    }

    private void initData() {
        setting = LocalStoreSingleton.getInstance();
        txvAuditObjectDepartmentName.setText(setting.getAuditObjectDepartmentName());
        txvCorrectionUserName.setText(setting.getAuditCorrectionUserName());
        txvAuditLeaderUserName.setText(setting.getAuditLeaderUserName());
    }

    private void initListener() {
        txvAuditObjectDepartmentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the department picker with the flags IsAllowNoChoice true and IsGetArea
                // false.
                Intent intent = new Intent(AuditSettingActivity.this, DepartmentSelectActivity.class);
                intent.putExtra("IsAllowNoChoice", true);
                intent.putExtra("IsGetArea", false);
                startActivityForResult(intent, SELECT_DEPARTMENT);
            }
        });

        txvCorrectionUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuditSettingActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, SELECT_CORRECTION_USER);
            }
        });

        txvAuditLeaderUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuditSettingActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, SELECT_AUDIT_LEADER_USER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves both the stored values and the labels unchanged.
        if (requestCode == SELECT_DEPARTMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The ID and name are stored as a pair, so the saved department name always
                // matches the saved ID.
                String departmentID = data.getStringExtra("DepartmentID");
                String departmentName = data.getStringExtra("DepartmentName");

                setting.storeAuditObjectDepartmentID(departmentID);
                setting.storeAuditObjectDepartmentName(departmentName);
                txvAuditObjectDepartmentName.setText(departmentName);
            }
        } else if (requestCode == SELECT_CORRECTION_USER) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing UserID extra is read as 0 and stored as 0.
                int userID = data.getIntExtra("UserID", 0);
                String userName = data.getStringExtra("UserName");
                setting.storeAuditCorrectionUserID(userID);
                setting.storeAuditCorrectionUserName(userName);

                txvCorrectionUserName.setText(userName);
            }
        } else if (requestCode == SELECT_AUDIT_LEADER_USER) {
            if (resultCode == Activity.RESULT_OK) {
                // Same flow as the correction user, but the values go to the audit leader slot.
                int userID = data.getIntExtra("UserID", 0);
                String userName = data.getStringExtra("UserName");
                setting.storeAuditLeaderUserID(userID);
                setting.storeAuditLeaderUserName(userName);

                txvAuditLeaderUserName.setText(userName);
            }
        }
    }
}
