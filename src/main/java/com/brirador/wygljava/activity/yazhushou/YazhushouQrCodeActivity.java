/*
 * A QR-scan screen that takes its behavior from the "Module" int extra, and only
 * MODULE_AUTHORIZATION adds any. In that mode the title shows visitor authorization and a
 * top-right icon opens the authorization history Weex page. Each scan result opens the scan-result
 * Weex page for a result, and a RESULT_OK reply from it leads on to the history page.
 */
package com.brirador.wygljava.activity.yazhushou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.weex.Weex;
import com.xkw.saoma.MipcaActivityCapture;

import java.net.URLEncoder;

public class YazhushouQrCodeActivity extends MipcaActivityCapture {
    /**
     * Value callers put in "Module"; any other value, including a missing extra read as 0, leaves
     * the plain scanner.
     */
    public static int MODULE_AUTHORIZATION = 1;

    /**
     * Request code that links the scan-result page to onActivityResult.
     */
    private int GOTO_YAZHUSHOU_AUTHORIZATION_HISTORY_LIST = 2;

    private int module;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getIntent().getIntExtra("Module", 0);
        if (module == MODULE_AUTHORIZATION) {
            initAuthorization();
        }
    }

    private void initAuthorization() {
        ((TextView) findViewById(R.id.textview_title)).setText("访客授权");

        ImageView imageViewTopMore = (ImageView) findViewById(R.id.imvTopMore);
        imageViewTopMore.setVisibility(View.VISIBLE);
        imageViewTopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoYazhushouAuthorizationHistoryList();
            }
        });
    }

    @Override
    public void onResultHandler(String resultString, Bitmap barcode) {
        String result = recode(resultString);
        if (module == MODULE_AUTHORIZATION) {
            // The scanned text is URL-encoded before being formatted into the path template, so
            // characters such as & or ? inside it stay part of one value.
            Weex.startActivityForResult(this, String.format(Weex.getPath(Weex.YAZHUSHOU_AUTHORIZATION_SCAN_RESULT), URLEncoder.encode(result)), true, GOTO_YAZHUSHOU_AUTHORIZATION_HISTORY_LIST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or any other request code leaves the scanner open without opening the
        // history page.
        if (requestCode == GOTO_YAZHUSHOU_AUTHORIZATION_HISTORY_LIST && resultCode == RESULT_OK) {
            gotoYazhushouAuthorizationHistoryList();
        }
    }

    private void gotoYazhushouAuthorizationHistoryList() {
        Weex.startActivity(YazhushouQrCodeActivity.this, Weex.getPath(Weex.YAZHUSHOU_AUTHORIZATION_HISTORY_LIST), true);
    }
}
