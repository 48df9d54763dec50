package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 模块识别设置: type 1 园区巡检, 2 设备巡检, 3 品质检查; ISRFID 选 RFID 或 NFC, 开始识别进入识别页
 */
public class ModuleForRFIDSettingActivity extends BaseActivity {

    private int type;
    private boolean isRFID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_module_rfid_setting);
        type = getIntent().getIntExtra(RecognitionForRFIDActivity.TYPE, 0);
        isRFID = getIntent().getBooleanExtra(RecognitionForRFIDActivity.ISRFID, false);
        String[] names = {"", "园区巡检", "设备巡检", "品质检查"};
        HomeTitleBar titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        titleBar.setCenterTitle(type > 0 && type < names.length ? names[type] : "识别设置");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_rfid_mode)).setText(isRFID ? "识别方式: RFID" : "识别方式: NFC");
        findViewById(R.id.btn_rfid_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModuleForRFIDSettingActivity.this, RecognitionForRFIDActivity.class);
                intent.putExtra(RecognitionForRFIDActivity.TYPE, type);
                intent.putExtra(RecognitionForRFIDActivity.ISRFID, isRFID);
                startActivity(intent);
            }
        });
    }
}
