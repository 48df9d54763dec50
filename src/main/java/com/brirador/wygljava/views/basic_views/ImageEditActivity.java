/*
 * Shows one image with a title and optional tag read from the launching Intent. When editing is
 * allowed, it lets the user replace the image through UploadUtils. onCreate builds the views, then
 * reads the extras, then wires the listeners; this order matters because initListener uses the
 * uploadUtils created in initData. After a successful upload, Glide's disk cache is cleared on a
 * worker thread and its memory cache on the UI thread. The new id and group id are then returned
 * both as the activity result and through the static JSCallback.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.util.UploadUtils;
import com.taobao.weex.bridge.JSCallback;

/**
 * 图片编辑
 */
public class ImageEditActivity extends BaseActivity {

    private HomeTitleBar titleBar;
    private TextView txvTag;
    private ImageView imageView;

    private String title;
    private String tag;

    private String imgUrl;
    private boolean isCanEdit;

    private boolean isCrop;
    private boolean pick;
    private boolean capture;

    private int uploadType;

    private UploadUtils uploadUtils;

    /**
     * Static so a caller can set it with setJSCallback before the activity starts; each call
     * replaces the previous callback, and onDestroy clears it.
     */
    private static JSCallback jsCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_a_image_edit);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        txvTag = (TextView) findViewById(R.id.txvTag);

        imageView = (ImageView) findViewById(R.id.imageView);
    }

    private void initData() {
        Intent intent = getIntent();

        title = intent.getStringExtra("Title");
        if (!TextUtils.isEmpty(title)) {
            // The "Title" extra may carry a tag after "&&": "Report&&Draft" gives title "Report"
            // and tag "Draft", and anything after a second "&&" is dropped. Without the separator
            // the whole string stays the title and tag stays null, so the tag view shows nothing.
            String[] items = title.split("&&");
            if (items.length >= 2) {
                title = items[0];
                tag = items[1];
            }
        }

        imgUrl = intent.getStringExtra("ImgUrl");

        isCanEdit = intent.getBooleanExtra("IsCanEdit", false);
        isCrop = intent.getBooleanExtra("IsCrop", false);

        pick = intent.getBooleanExtra("Pick", false);
        capture = intent.getBooleanExtra("Capture", false);

        uploadType = intent.getIntExtra("UploadType", 500);

        titleBar.setCenterTitle(TextUtils.isEmpty(title) ? "图片" : title);

        txvTag.setText(tag);

        uploadUtils = new UploadUtils(this, uploadType);

        // Loads imgUrl without using Glide's memory cache, showing the same drawable both while
        // loading and on error.
        ImageLoader.with(this).load(imgUrl)
                .placeholder(R.drawable.service_load_img).onError(R.drawable.service_load_img).into(imageView)
                .skipMemoryCache().request();
    }

    private void initListener() {
        if (isCanEdit) {
            titleBar.setRighVisibleSM(View.VISIBLE);
            titleBar.setRighBackgroundSM(R.drawable.basic_button_more);
            // Tapping the right button opens UploadUtils' picker with the pick, capture and crop
            // flags taken from the Intent.
            titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
                @Override
                public void onAction() {
                    uploadUtils.pick(pick, capture, isCrop);
                }
            });
        }

        // Fires after UploadUtils finishes an upload, which it learns of through the results
        // forwarded in onActivityResult.
        uploadUtils.setOnUploadListener(new UploadUtils.OnUploadListener() {
            @Override
            public void success(long id, long groupId) {
                onEditSuccess(id, groupId);
            }
        });
    }

    public static void setJSCallback(JSCallback js) {
        jsCallback = js;
    }

    private void onEditSuccess(final long id, final long groupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires clearDiskCache off the main thread and clearMemory on it, hence
                // the thread followed by runOnUiThread.
                Glide.get(ImageEditActivity.this).clearDiskCache();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(ImageEditActivity.this).clearMemory();

                        Intent intent = new Intent();
                        intent.putExtra("Id", id);
                        intent.putExtra("GroupId", groupId);

                        setResult(RESULT_OK, intent);

                        if (jsCallback != null) {
                            // The web callback receives a two-element array in the order id,
                            // groupId.
                            jsCallback.invoke(new long[] {id, groupId});
                        }

                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static field stops the callback from outliving this screen.
        if (jsCallback != null) {
            jsCallback = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding is needed for the picker and camera results to reach UploadUtils; without it
        // the success listener never fires.
        uploadUtils.onActivityResult(requestCode, resultCode, data);
    }

}
