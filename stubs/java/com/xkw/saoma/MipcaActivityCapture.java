// Stand-in for the QR/bar-code scanner activity com.xkw.saoma.MipcaActivityCapture (a camera
// device). There is no camera here: the code to "scan" is typed into a field, and the scan button
// hands it to onResultHandler, which returns it to the caller as the "result" extra.
package com.xkw.saoma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

    protected EditText editCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setId(id("textview_title"));
        title.setText("扫一扫");
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView more = new ImageView(this);
        more.setId(id("imvTopMore"));
        more.setVisibility(View.GONE);
        bar.addView(more);
        root.addView(bar);

        editCode = new EditText(this);
        editCode.setHint("输入二维码内容");
        root.addView(editCode);

        Button scan = new Button(this);
        scan.setText("扫描");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResultHandler(editCode.getText().toString(), null);
            }
        });
        root.addView(scan);
        setContentView(root);
    }

    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    /** Called with the decoded text; by default returns it to the caller as extra "result". */
    public void onResultHandler(String resultString, Bitmap barcode) {
        Intent data = new Intent();
        data.putExtra("result", recode(resultString));
        setResult(RESULT_OK, data);
        finish();
    }

    /** The typed text needs no re-decoding; null becomes "". */
    protected String recode(String str) {
        return str == null ? "" : str;
    }
}
