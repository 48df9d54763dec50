package com.brirador.wygljava.activity.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 票据预览与打印: opened when no Sunmi or Bluetooth printer is there (extra "type", 2 = 收费小票).
 * It tells the collector to connect a printer.
 */
public class BillPreviewAndPrintActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        TextView txv = new TextView(this);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        txv.setPadding(pad, pad, pad, pad);
        txv.setGravity(Gravity.CENTER);
        txv.setTextColor(Color.parseColor("#333333"));
        txv.setText(type == 2 ? "未连接打印机，请先连接蓝牙打印机后再打印小票" : "未连接打印机");
        setTitle("打印预览");
        setContentView(txv);
    }
}
