/*
 * Opens one Bluetooth door chosen on the door list screen. initData copies the serial, MAC, type
 * and key from the Intent into a LibDevModel. Clicks on the wave view, wired by the view binding,
 * call onViewClicked, which runs the SDK's open-door call and shows the result. The title's update
 * button reloads the door list for the saved community id and refreshes the model from the entry
 * with the same serial.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.intelligoo.sdk.LibDevModel;
import com.intelligoo.sdk.LibInterface;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.hui_guan_jia.BleDoorBean;
import com.brirador.delegate.bean.hui_guan_jia.CommunityBean;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.WaterWaveView;
import com.brirador.wygljava.R;

import java.util.ArrayList;
import java.util.List;

public class BleOpenDoorActivity extends BaseActivity implements BleDoorListContract.View {

    @InjectPresenter
    BleDoorListPresenter mPresenter;

    ImageView ivOpenDoor;
    WaterWaveView wvOpenDoor;
    TextView tvOpenDoor;
    CommonTitleView titleView;

    private String devSn;
    private String devMac;
    private String devType;
    private String eKey;
    private int convertId;
    private LibDevModel model;
    private List<BleDoorBean> mAllData;
    private List<BleDoorBean> mOnlyData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_open_door;
    }


    @Override
    protected void initView() {
        titleView.setTitle("一键开门").setRightText("更新门禁").setRightTextClickListener(v -> mPresenter.getBleDoorList(convertId));
    }

    @Override
    protected void initData() {
        mAllData = new ArrayList<>();
        mOnlyData = new ArrayList<>();
        model = new LibDevModel();
        // Defaults to -1 when the extra is missing.
        convertId = getIntent().getIntExtra("convertId", -1);
        devSn = getIntent().getStringExtra("devSn");
        devMac = getIntent().getStringExtra("devMac");
        devType = getIntent().getStringExtra("devType");
        eKey = getIntent().getStringExtra("eKey");
        model.devSn = devSn;
        model.devMac = devMac;
        // devType arrives as a string and must hold a decimal integer; if it is missing or not
        // numeric, Integer.valueOf throws.
        model.devType = Integer.valueOf(devType);
        model.eKey = eKey;
    }

    @Override
    public void loadBleDoorList(List<BleDoorBean> doorBeans) {
        mAllData.clear();
        mOnlyData.clear();
        mAllData.addAll(doorBeans);
        // Entries are matched on the serial from the Intent, and if several share it, the last one
        // wins. If none matches, the model keeps its old values, but the success toast still
        // appears.
        for (BleDoorBean bean : mAllData) {
            if (devSn.equals(bean.getProps().getSn())) {
                model.devSn = bean.getProps().getSn();
                model.devMac = bean.getProps().getMac();
                model.devType = Integer.valueOf(bean.getProps().getType());
                model.eKey = bean.getProps().getEkey();
            }
        }
        ToastUtil.show("更新门禁成功，请重新进行开门操作");
    }

    @Override
    public void convertCommunityId(CommunityBean communityId) {

    }

    /**
     * Bound to clicks on the wave view. The callback stops the animation; only result code 0 (the
     * door opened) shows "欢迎回家", any other code is shown as an error.
     */
    public void onViewClicked() {
        // Starts the wave animation; the callback sets both values back to 0 to stop it.
        wvOpenDoor.setDistance(5);
        wvOpenDoor.setMaxRadius(90);
        tvOpenDoor.setText("正在开门");
        LibDevModel.openDoor(mContext, model, new LibInterface.ManagerCallback() {
            @Override
            public void setResult(int i, Bundle bundle) {
                wvOpenDoor.setDistance(0);
                wvOpenDoor.setMaxRadius(0);
                if (i != 0) {
                    tvOpenDoor.setText("");
                    // The SDK result code is shown as the error code, with an empty message.
                    showErrorMsg(String.valueOf(i), "");
                    return;
                }
                ivOpenDoor.setImageResource(R.drawable.icon_open_door);
                tvOpenDoor.setText("欢迎回家");
            }
        });
    }
}
