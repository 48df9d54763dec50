/*
 * Lets the user view, enter, share and save the server name, server address and a second address
 * the app connects to. onCreate asks for storage permission (a full grant creates the server
 * store), looks up the views and fills the three fields from stored values; onResume then wires
 * the title-bar QR action and the scan, select and save buttons. The fields can be filled by
 * scanning a QR code, by a returned comma-separated string, by the server list screen or by the
 * popup menu. Saving either records the entry when both addresses are unchanged, or logs out and
 * switches servers after confirmation. On first run a mask covers the form and disables its leaf
 * views until back is pressed or the scanner returns.
 */
package com.brirador.wygljava.activity.userInfo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.system.B_SystemServer_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.popupMenu.PopupMenuWindow;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器设置界面
 */
public class ServerSettingActivity extends BaseActionBarActivity implements
        PopupMenuWindow.PopupMenuWindowListener {

    /**
     * Request code for the scanner activity; onActivityResult branches on it.
     */
    private static final int SCANNIN_GREQUEST_CODE = 10;
    /**
     * Request code for the server list screen.
     */
    private static final int SELECT_SERVER = 15;
    /**
     * Intent extra keys read from the scanner's result: RESULT holds the decoded text, and
     * WEB_PAGE holds a string that is passed to handleQrCode.
     */
    private static final String RESULT = "result";
    private static final String WEB_PAGE = "Web_page";

    /**
     * The order name, server address, second address is also the field order of the QR payload and
     * of each ServerE built here.
     */
    private EditText txtName, txtServer, txtWyglServer;

    private Button btnScan, btnSelect, btnSave;

    /**
     * Assigned only in the storage-permission grant callback; saveServer and getServerAll read it.
     */
    private B_SystemServer_Sql bllSystemServer;

    /**
     * Holds the outcome of the last store write in saveServer, whose Code and Summary drive the
     * toasts.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private PopupMenuWindow popMenuWindow;
    /**
     * Filled by getServerAll and searched by name in sendClickListenerByBtnText.
     */
    private List<ServerE> lstServer;

    private LinearLayout lnlServerSetting;
    /**
     * The first-run mask; animOut fades it out over 500 ms, and the end listener set in onResume
     * removes it.
     */
    private View lnlMask;
    private AlphaAnimation animOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_server_setting);

        // The store is created only when every storage permission is granted; a denial shows a
        // tips dialog whose button closes this screen.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {

                        if (allGranted) {
                            bllSystemServer = B_SystemServer_Sql.getInstance(ServerSettingActivity.this);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        PermissionHelper.showTipsDialog(ServerSettingActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                });

        // initView must come first, since initData uses the mask, the form container and the text
        // fields that initView looks up.
        initView();
        initData();
    }

    /**
     * @Title: initView
     * @Description: 页面初始化定义
     */
    private void initView() {
        mTitleBar = (HomeTitleBar) findViewById(R.id.user_server_title);
        mTitleBar.setCenterTitle("服务器设置");
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);

        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setRightBtnTextXZ("二维码");

        txtName = (EditText) findViewById(R.id.txtName);
        txtServer = (EditText) findViewById(R.id.txtServer);
        txtWyglServer = (EditText) findViewById(R.id.txtWyglServer);

        btnScan = (Button) findViewById(R.id.btnScan);
        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnSave = (Button) findViewById(R.id.btnSave);

        // The popup starts with no items; this activity receives its clicks through
        // sendClickListenerByBtnText.
        popMenuWindow = new PopupMenuWindow(this, new ArrayList<>(), this);

        // 取消初始化指引
        lnlServerSetting = (LinearLayout) findViewById(R.id.lnlServerSetting);
        lnlMask = findViewById(R.id.lnlMask);
        animOut = new AlphaAnimation(1f, 0f);
        animOut.setDuration(500);
    }

    /**
     * @Title: initData
     * @Description: 页面数据初始化
     */
    private void initData() {
        // On first run the mask is shown and every leaf view under the form is disabled, except
        // btnScan, which doView skips.
        if (LocalStoreSingleton.getInstance().getIsFirstRun()) {
            lnlMask.setVisibility(View.VISIBLE);
            // 遍历最底层控件
            traversalView(lnlServerSetting, false);
        }

        txtName.setText(Utils.getData(getApplicationContext(), "Server_ROOT_KEY"));
        // The stored server address is passed through ServerE.getFormatAddress before display; the
        // name and the second address are shown as stored.
        txtServer.setText(ServerE.getFormatAddress(Utils.getData(getApplicationContext(), "ServerUrl")));
        txtWyglServer.setText(Utils.getData(getApplicationContext(), "Server_ROOT"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set on every resume, each replacing the previous one.
        mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {

            @Override
            public void onAction() {
                // Builds the payload "name,address,second" from the formatted entry, the format
                // that onActivityResult and handleQrCode split back into three parts, e.g.
                // "A,B,C".
                ServerE server = new ServerE(txtName.getText().toString(), txtServer.getText().toString(),
                        txtWyglServer.getText().toString()).getFormat();

                String str = server.ServerName + "," + server.ServerAddress + "," + server.WyglAddress;

                showServerQrDialog(str);
            }
        });

        btnScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Camera permission is checked on each tap; the scanner opens only when all of it
                // is granted, with CLEAR_TOP so an existing scanner instance above this one is
                // reused.
                XXPermissions.with(ServerSettingActivity.this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {

                                if (allGranted) {
                                    Intent intent = new Intent();
                                    intent.setClass(ServerSettingActivity.this, MipcaActivityCapture.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                PermissionHelper.showTipsDialog(ServerSettingActivity.this);
                            }
                        });
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 列表跳转
                Intent intent = new Intent(ServerSettingActivity.this, ServerListActivity.class);
                // When the list screen returns RESULT_OK, onActivityResult finishes this screen
                // with RESULT_OK too.
                startActivityForResult(intent, SELECT_SERVER);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Each field must be non-empty after trimming, so a field holding only spaces
                // counts as empty and blocks the save.
                if (!txtName.getText().toString().trim().isEmpty() && !txtServer.getText().toString().trim().isEmpty()
                        && !txtWyglServer.getText().toString().trim().isEmpty()) {
                    saveServer();
                } else {
                    toastShow("请填写完整服务器信息", Toast.LENGTH_SHORT);
                }
            }
        });

        // The fade's end does the same as a returning scan: hide the mask, re-enable the leaf
        // views and clear the first-run flag.
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lnlMask.setVisibility(View.GONE);
                // 遍历最底层控件
                traversalView(lnlServerSetting, true);
                LocalStoreSingleton.getInstance().storeIsFirstRun(false);
            }
        });
    }

    /**
     * Returns one single-element label array per stored server of this package (package name
     * lowercased), then a final "取消" entry. The current server gets a "(当前)" suffix: with servers
     * S1 and S2, where S2 is current, the labels are S1, S2(当前), 取消. It also replaces lstServer as
     * a side effect.
     */
    private ArrayList<String[]> getServerAll() {
        ArrayList<String[]> arrayList = new ArrayList<String[]>() {
            private static final long serialVersionUID = 1L;

            {
                ReturnCodeE rc = new ReturnCodeE();

                lstServer = bllSystemServer.getAllByPackageName(getPackageName().toLowerCase(), rc);

                // 标识当前使用的服务器
                for (int i = 0; i < lstServer.size(); i++) {
                    ServerE entity = lstServer.get(i);
                    // An entry is marked current when ServerE.isEquals matches its address against
                    // the stored ServerUrl.
                    if (ServerE.isEquals(LocalStoreSingleton.ServerUrl, entity.ServerAddress)) {
                        add(new String[]{entity.ServerName + "(当前)"});
                    } else {
                        add(new String[]{entity.ServerName});
                    }
                }


                add(new String[]{"取消"});
            }
        };

        return arrayList;
    }

    /**
     * @Title: saveServer
     * @Description: 保存服务器设置
     */
    private void saveServer() {
        // Built from the untrimmed field text and then normalised by getFormat.
        final ServerE server = new ServerE(txtName.getText().toString(), txtServer.getText().toString(), txtWyglServer
                .getText().toString()).getFormat();

        // When both addresses match the stored ones, no switch is needed. An entry already in the
        // store just finishes with result 0; otherwise it is inserted and its name stored under
        // "Server_ROOT_KEY". Here only a negative Code counts as failure.
        if (ServerE.isEquals(server.ServerAddress, LocalStoreSingleton.ServerUrl)
                && ServerE.isEquals(server.WyglAddress, LocalStoreSingleton.Server_ROOT)) {
            if (bllSystemServer.getCount(server) > 0) {
                setResult(0);
                finish();
            } else {
                rc = bllSystemServer.save(server);

                if (rc.Code < 0) {
                    toastShow("保存失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
                } else {
                    Utils.setData(getApplicationContext(), "Server_ROOT_KEY", server.ServerName);
                    setResult(0);
                    finish();
                }
            }
        } else {
            // When either address differs, nothing happens until the user confirms; cancelling
            // leaves the fields and the store untouched.
            showConfirmDialog("警告", "更换服务器将清空手机缓存数据，确认操作？", new OnDialogListener() {

                @Override
                public void confirm() {
                    // 退出系统
                    logout(true);
                    // Runs after logout(true) and before the store write; the write updates the
                    // entry if getCount finds it, otherwise inserts it.
                    server.save();

                    if (bllSystemServer.getCount(server) > 0) {
                        rc = bllSystemServer.update(server);
                    } else {
                        rc = bllSystemServer.save(server);
                    }

                    // In this branch only a positive Code counts as success, so a zero Code shows
                    // the failure toast.
                    if (rc.Code > 0) {
                        toastShow("保存成功", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toastShow("保存失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void cancel() {

                }
            });
        }

    }

    /**
     * Every popup click echoes its label. For popType 10, each stored server whose name equals the
     * label is copied into the fields, so when several share a name the last one wins. Nothing is
     * saved until the user taps save.
     */
    @Override
    public void sendClickListenerByBtnText(String btnText, int popType, int parentIndex, int subIndex) {
        toastShow(btnText, Toast.LENGTH_SHORT);

        if (popType == 10) {
            for (int i = 0; i < lstServer.size(); i++) {
                ServerE entity = lstServer.get(i);
                if (btnText.equals(entity.ServerName)) {
                    txtName.setText(entity.ServerName);
                    txtServer.setText(entity.ServerAddress);
                    txtWyglServer.setText(entity.WyglAddress);
                    toastShow("选择成功，请点击保存", Toast.LENGTH_SHORT);
                }
            }
        }
    }


    /**
     * Recurses depth-first and changes only non-container leaves; the ViewGroups themselves keep
     * their enabled state.
     */
    private void traversalView(ViewGroup view, boolean enable) {
        ViewGroup group = view;
        int childNum = group.getChildCount();
        for (int i = 0; i < childNum; i++) {
            View childView = group.getChildAt(i);
            if (childView instanceof ViewGroup) {
                traversalView((ViewGroup) childView, enable);
            } else {
                doView(childView, enable);
            }
        }
    }

    /**
     * btnScan is skipped so scanning stays possible while the first-run mask is up.
     */
    private void doView(View v, boolean enable) {
        if (v.getId() == R.id.btnScan) {
            return;
        }

        v.setEnabled(enable);
    }

    private void showServerQrDialog(String str) {
        // The QR bitmap and its ImageView are both 200 dp square, converted to pixels; a null
        // bitmap means no dialog appears.
        int sc = Utils.dp2px(this, 200);

        Bitmap qrBitmap = BitmapUtils.getBitmapFromQrCodeStr(str, sc);

        if (qrBitmap != null) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundResource(R.drawable.corner_bg);
            int padding = Utils.dp2px(this, 20);
            linearLayout.setPadding(padding, padding, padding, padding);

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(qrBitmap);

            linearLayout.addView(imageView, sc, sc);

            AlertDialog serverDialog = new AlertDialog.Builder(this, R.style.MyDialogDefault).create();
            // The dialog is shown first and its content replaced with the padded QR layout
            // afterwards.
            serverDialog.show();
            serverDialog.setContentView(linearLayout);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On first run, back starts the fade instead of leaving; the flag is cleared only when the
        // fade ends, so a later back press leaves normally.
        if (LocalStoreSingleton.getInstance().getIsFirstRun()) {
            lnlMask.startAnimation(animOut);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SCANNIN_GREQUEST_CODE) {
            // Any return from the scanner dismisses the first-run mask, whatever its result code.
            if (lnlMask.getVisibility() == View.VISIBLE) {
                lnlMask.setVisibility(View.GONE);
                // 遍历最底层控件
                traversalView(lnlServerSetting, true);
                LocalStoreSingleton.getInstance().storeIsFirstRun(false);
            }

            if (resultCode == RESULT_OK) {

                if (data.hasExtra(RESULT)) {
                    // The text must split into exactly three parts: "A,B" or "A,B,C,D" is
                    // rejected. String.split drops trailing empty strings, so "A,B," also gives
                    // two parts.
                    String[] strs = data.getStringExtra(RESULT).split(",");

                    if (strs.length != 3) {
                        toastShow("二维码信息不正确", Toast.LENGTH_SHORT);
                    } else {
                        txtName.setText(strs[0]);
                        txtServer.setText(strs[1]);
                        txtWyglServer.setText(strs[2]);
                        toastShow("扫描成功，请点击保存", Toast.LENGTH_SHORT);
                    }
                } else if (data.hasExtra(WEB_PAGE)) {
                    // This string is parsed as comma-separated text by handleQrCode, not loaded as
                    // an image.
                    String picturePath = data.getStringExtra(WEB_PAGE);
                    if (picturePath != null) {
                        handleQrCode(picturePath);
                    } else {
                        ToastUtil.show("图片路径获取失败");
                    }
                }
            }
        } else if (requestCode == SELECT_SERVER) {
            if (resultCode == RESULT_OK) {
                toastShow("保存成功", Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    /**
     * Same three-part check as the RESULT branch, with a different success toast; a null input
     * shows a format error instead.
     */
    public void handleQrCode(String result) {
        if (result == null) {
            ToastUtil.show("图片格式有误");
        } else {
            String[] strs = result.split(",");

            if (strs.length != 3) {
                toastShow("二维码信息不正确", Toast.LENGTH_SHORT);
            } else {
                txtName.setText(strs[0]);
                txtServer.setText(strs[1]);
                txtWyglServer.setText(strs[2]);
                toastShow("选择成功，请点击保存", Toast.LENGTH_SHORT);
            }
        }
    }
}
