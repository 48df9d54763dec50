package com.brirador.wygljava.activity.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirador.wygljava.agent.util.Printer.PrintDataService;
import com.brirador.wygljava.agent.util.Printer.PrinterUtils;

/**
 * 票据预览与打印: opened when no Sunmi or Bluetooth printer is there (extra "type", 2 = 收费小票).
 * It shows the receipt of the last print job as the printer would print it, and tells the
 * collector to connect a printer.
 */
public class BillPreviewAndPrintActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        PrintDataService receipt = new PrintDataService();
        receipt.preview = new StringBuilder();
        PrinterUtils.preview(receipt, this, type);
        TextView txv = new TextView(this);
        txv.setTag("receipt");
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        txv.setPadding(pad, pad, pad, pad);
        txv.setTypeface(android.graphics.Typeface.MONOSPACE);
        txv.setTextColor(Color.parseColor("#333333"));
        txv.setText(receipt.preview + "\n未连接打印机，请先连接蓝牙打印机后再打印小票");
        setTitle("打印预览");
        ScrollView scroll = new ScrollView(this);
        scroll.addView(txv);
        setContentView(scroll);
    }
}
