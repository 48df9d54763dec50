/*
 * Registers a household for a visit survey. On start it opens the precinct and house picker for a
 * result and starts one location request. When a house is picked, the presenter fetches that
 * house's customer info, and loadVisitCustomerInfo fills the form and records SurveyPlanID. The
 * radio buttons set HouseStatus and CustomerType, and swap owner or tenant details into the name
 * and phone fields. Start sends every field through the presenter; finishAddCustomer then opens
 * HouseVisitSurveyActivity, and when that returns this screen sets RESULT_OK and closes. mBeanList
 * holds at most one info entry, which these handlers share.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.bean.house_visit.HouseVisitGetInfoBean;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 入户调研--添加用户信息
 */
public class HouseVisitAddActivity extends BaseActivity implements HouseVisitAddContract.View {

    /**
     * Request code for the house picker; onActivityResult reads ResIDs and ResNamesDetail only for
     * this code.
     */
    private static final int SELECT_PRECINCT_DETAIL = 101;
    /**
     * Request code for the survey screen; any result coming back for it closes this screen with
     * RESULT_OK.
     */
    private static final int STARTY_SURVEY = 102;

    @InjectPresenter
    HouseVisitAddPresenter mPresenter;
    CommonTitleView titleView;
    XTextView tvHouseName;
    XTextView tvPrecinctName;
    XTextView tvVisitPeople;
    XTextView tvVisitDate;
    TextView tvLocation;
    RadioGroup rdgLiveState;
    RadioGroup rdgCustomerType;
    EditText etCustomerName;
    EditText etCustomerPhone;

    /**
     * Holds the single bean from the last loadVisitCustomerInfo call. It is empty until then, so
     * onViewClicked and the owner and tenant handlers check it before reading index 0.
     */
    private List<HouseVisitGetInfoBean> mBeanList;
    //经纬度
    private LocationE locationE;
    /**
     * These stay null if no location fix succeeds, and are then sent as null to
     * startCustomerSurvey.
     */
    private String SurveyLat;
    private String SurveyLng;
    //地址
    private String SurveyLocation;
    /**
     * All start at 0 until set. HouseStatus is 0 for rb_live and 1 for rb_idle; CustomerType is 1
     * for rb_owner and 2 for rb_tenant, both set in onRadioCheckLiveState.
     */
    private int HouseID, CustomerType, HouseStatus, SurveyPlanID;
    //姓名和电话
    private String CustomerName, MobilePhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_visit_add;
    }

    @Override
    protected void initView() {
        // Created before the picker opens, so the result and location callbacks never see these as
        // null.
        mBeanList = new ArrayList<>();
        locationE = new LocationE();

        // The picker opens at once; if it comes back with any result code other than 1,
        // onActivityResult finishes this screen.
        selectPrecinctDetail();
    }

    /**
     * 设置小区和楼栋门牌号
     */
    private void selectPrecinctDetail() {
        Intent intent = new Intent(this, SettingPrecinctActivity.class);
        intent.putExtra("isSelectPrecinctDetail", true);
        intent.putExtra("isExistDefaultPrecinct", true);
        intent.putExtra("isSavePrecinct", false);
        startActivityForResult(intent, SELECT_PRECINCT_DETAIL);
    }

    @Override
    protected void initData() {
        // The location result arrives asynchronously through the callback registered on the
        // application object.
        getLocation();
    }

    /**
     * 请求位置信息
     */
    private void getLocation() {
        // The client is shared through the application. Registering this callback replaces the
        // global one, which onDestroy clears again.
        final LocationClient mLocationClient = GlobalApplication.getInstance().getLocationClient();
        GlobalApplication.getInstance().setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String message) {
                // Stopped on the first callback, so only one fix is ever taken per request.
                mLocationClient.stop();
                // Success needs an empty message and a non-empty address. On failure only Addr
                // gets the placeholder, while the lat, lng and location fields keep their earlier
                // values, which are null on the first run.
                if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(location.getAddrStr())) {
                    locationE.Addr = location.getAddrStr();
                    SurveyLat = latitude;
                    SurveyLng = longitude;
                    SurveyLocation = location.getAddrStr();
                } else {
                    //没有获取到当前信息时
                    locationE.Addr = "未获取到当前定位信息";
                }
            }
        });
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the client and clearing the callback keeps a late location result from reaching
        // this closed screen.
        GlobalApplication.getInstance().getLocationClient().stop();
        GlobalApplication.getInstance().setMyLocationListenerCallBack(null);
        super.onDestroy();
    }

    @Override
    public void loadVisitCustomerInfo(HouseVisitGetInfoBean houseVisitGetInfoBean) {
        // Clearing first means a second house pick replaces the entry instead of adding a second
        // one.
        mBeanList.clear();
        mBeanList.add(houseVisitGetInfoBean);
        //加载默认数据
        titleView.setTitle(houseVisitGetInfoBean.SurveyPlanName);
        tvVisitPeople.setText(houseVisitGetInfoBean.OpName);
        tvVisitDate.setText(DataUtils.getDateTimeFormatNormal(houseVisitGetInfoBean.OpDate));
        tvLocation.setText(locationE.Addr);
        // These checks reach onRadioCheckLiveState only when the checked button actually changes,
        // and that is where HouseStatus and CustomerType are set.
        rdgLiveState.check(R.id.rb_live);
        rdgCustomerType.check(R.id.rb_owner);
        // Owner details are written here directly as well as by the owner radio handler.
        etCustomerName.setText(mBeanList.get(0).OwnerName);
        etCustomerPhone.setText(mBeanList.get(0).OwnerMobilePhone);
        //调查id
        SurveyPlanID = houseVisitGetInfoBean.SurveyPlanID;
    }

    @Override
    public void finishAddCustomer(HouseVisitBean houseVisitBean) {
        Intent intent = new Intent();
        intent.setClass(this, HouseVisitSurveyActivity.class);
        // The survey screen is keyed by the SurveyObjectID that the start request returned.
        intent.putExtra("SurveyObjectID", houseVisitBean.SurveyObjectID);
        startActivityForResult(intent, STARTY_SURVEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PRECINCT_DETAIL:
                //齐院门牌号回调
                if (resultCode == 1) {
                    //门牌号选择
                    String ResId = data.getStringExtra("ResIDs");
                    // ResId must parse as one integer. For example, "305" gives HouseID 305 and an
                    // info request for house 305; any other text makes Integer.valueOf throw.
                    String ResNames = data.getStringExtra("ResNamesDetail");
                    //小区名称和门牌号
                    tvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
                    tvHouseName.setText(ResNames);
                    //请求接口
                    mPresenter.getVisitCustomerInfo(Integer.valueOf(ResId));
                    //houseId
                    HouseID = Integer.valueOf(ResId);
                } else {
                    // The picker is also reopened from tv_house_name, so cancelling a later
                    // re-pick closes this whole screen too.
                    finish();
                }
                break;
            case STARTY_SURVEY:
                // Any result code from the survey screen, including cancel, is reported upward as
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Click target from the view binding. Start does nothing until info has loaded. If IsSurveied
     * is 1, the user must confirm first; both paths read the trimmed name and phone and send the
     * current field values.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_house_name:
                selectPrecinctDetail();
                break;
            case R.id.btn_start_survey:
                if (mBeanList.isEmpty()) {
                    break;
                }
                if (mBeanList.get(0).IsSurveied == 1) {
                    DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "该客户已存在拜访记录，是否继续调查？", new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog, View v) {
                            CustomerName = etCustomerName.getText().toString().trim();
                            MobilePhone = etCustomerPhone.getText().toString().trim();
                            mPresenter.startCustomerSurvey(SurveyPlanID, HouseID, CustomerName,
                                    CustomerType, MobilePhone, HouseStatus, SurveyLat, SurveyLng, SurveyLocation);
                        }
                    });
                } else {
                    CustomerName = etCustomerName.getText().toString().trim();
                    MobilePhone = etCustomerPhone.getText().toString().trim();
                    mPresenter.startCustomerSurvey(SurveyPlanID, HouseID, CustomerName,
                            CustomerType, MobilePhone, HouseStatus, SurveyLat, SurveyLng, SurveyLocation);
                }
                break;
        }
    }

    /**
     * Receives checked changes from all four buttons in both groups. It acts only when a button
     * becomes checked, so the uncheck event of its partner doesn't reset the values. Choosing
     * owner or tenant overwrites any name and phone already typed.
     */
    public void onRadioCheckLiveState(CompoundButton view, boolean isChanged) {
        switch (view.getId()) {
            case R.id.rb_live:
                if (isChanged) {
                    HouseStatus = 0;
                }
                break;
            case R.id.rb_idle:
                if (isChanged) {
                    HouseStatus = 1;
                }
                break;
            case R.id.rb_owner:
                if (isChanged) {
                    if (!mBeanList.isEmpty()) {
                        etCustomerName.setText(mBeanList.get(0).OwnerName);
                        etCustomerPhone.setText(mBeanList.get(0).OwnerMobilePhone);
                    }
                    CustomerType = 1;
                }
                break;
            case R.id.rb_tenant:
                if (isChanged) {
                    if (!mBeanList.isEmpty()) {
                        etCustomerName.setText(mBeanList.get(0).TenantName);
                        etCustomerPhone.setText(mBeanList.get(0).TenantMobilePhone);
                    }
                    CustomerType = 2;
                }
                break;
            default:
                break;
        }
    }
}
