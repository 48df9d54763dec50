package com.brirador.wygljava.fragment.Service;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceChooseUser;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceGetType;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.bean.service.ServiceCopySendBean;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.PostStaffHoursBean;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.data.entity.service.ServiceWXE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ResponseListener;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragmentUpload;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Detail page of one service order. It loads from the server when online and there are no local
 * edits, and from the local store otherwise. Replies are dispatched by app code in onHttpSuccess.
 */
public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {

    /**
     * Cache directory for downloaded service photos, fixed once when the class loads.
     */
    private static String localDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/Service";// 服务文件路径用于存放缓存数据

    ServiceDetail activity;

    private B_Service bllOn;

    private long ServiceID;
    private ServiceStepNowE ssnE;
    public ServiceWXE serviceWXE;

    private TextView txvArriveDate;
    private TextView txvNoDetail;
    private TextView tvPending;

    private boolean isUpgrade, isOnLine;
    private LinearLayout lnlToolBar;
    private LinearLayout lnlStep1_mode1;
    private LinearLayout lnlStep1_mode2;

    private EditText edtWorkHour;

    private RelativeLayout rvStaffHours;
    private TextView tvStaffHours, tvCopySend;
    private ImageView imvServiceState;

    public ServiceDetailE sdE;
    ServiceE sE;
    private ReturnCodeE rc;

    private B_Photo_Sql bPhotoSql;
    private FileTask fileTask;

    private List<ServiceStepNowE> lstSsnE;
    private List<DataDicE> lstDdE;

    private LinearLayout lnlCancel;

    private int mIsCanHold;
    private int mIsClose;
    private int IsCanCancel;
    private int IsCanBackTo;
    private int IsCanTransfer;

    private LinearLayout lnlReceiveOrder;
    private AlertDialog mLoadDialog;

    /**
     * Fills the page from locally stored detail, dictionary and step data.
     */
    private void runRunnable_OffLine() {

        // A missing local detail shows the empty hint and stops, so no step data is bound.
        sdE = activity.bllOff.getServiceDetail(ServiceID, rc);
        if (sdE == null) {
            txvNoDetail.setVisibility(View.VISIBLE);
            return;
        }
        //绑定头部的详情数据

        bindDetail();

        lstDdE = activity.bllOff.getDataDicE(rc);
        for (DataDicE ddE : lstDdE) {
            // A "60203010" entry with value "0" switches step 1 to the second layout and locks the
            // arrive date. Both the offline and online paths apply the same rule.
            if (ddE.ParamTypeID.equals("60203010") && ddE.ParamValue.equals("0")) {
                lnlStep1_mode1.setVisibility(View.GONE);
                lnlStep1_mode2.setVisibility(View.VISIBLE);
                txvArriveDate.setEnabled(false);
            }
        }

        lstSsnE = activity.bllOff.getServiceStepNow(ServiceID, rc);

        // On the offline path the WX evaluation is built from the cached detail fields, not from a
        // "252003" request.
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) &&
                ("9".equals(sdE.Sources) || "8".equals(sdE.Sources))) {
            serviceWXE = new ServiceWXE();
            serviceWXE.ServiceID = sdE.ServiceID;
            serviceWXE.Satisfaction = sdE.SatisfactionWX;
            serviceWXE.CustomerIdea = sdE.CustomerIdeaWX;
        }

        // This needs at least one cached step for this service.
        if (lstSsnE.get(0).InterfaceID.contains("27") || lstSsnE.get(0).PreInterfaceID.contains("27")) {
            rvStaffHours.setVisibility(View.VISIBLE);
            edtWorkHour.setFocusableInTouchMode(false);
            edtWorkHour.setFocusable(false);
        } else {
            rvStaffHours.setVisibility(View.GONE);
        }
        bindStep();
    }

    private void runRunnable_Detail() {
        // Local edits win. With unsaved offline changes the detail is read from the local store
        // even when online.
        if (isOnLine && !activity.bllOff.isEdit(ServiceID)) {
            showLoadingMessage();

            BaseRequestBean requestBean = new BaseRequestBean();
            B_Service service = new B_Service();
            requestBean.t = service;
            requestBean.Data = service.getServiceDetail(ServiceID);
            mHttpTask.doRequest(requestBean);
        } else {
            runRunnable_OffLine();
        }
    }

    public void runRunnableParamType(String ParamTypeID) {
        // Online-only request. When offline it returns without showing the loading message.
        if (!isOnLine) {
            return;
        }
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getServiceParamType(ParamTypeID);
        mHttpTask.doRequest(requestBean);
    }

    public void runRunnableGetWXEvaluate() {
        if (!isOnLine) {
            return;
        }
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getGetWXEvaluate(ServiceID);
        mHttpTask.doRequest(requestBean);
    }

    private void runRunnableAuthority() {
        if (!isOnLine) {
            return;
        }
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getServiceAuthority();
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 获取抄送人列表
     *
     * @param serviceId
     */
    private void runGetCopySendInfo(long serviceId) {
        // Unlike the other loaders this one does not check isOnLine.
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getCopySendInfo(serviceId);
        mHttpTask.doRequest(requestBean);
    }

    public void runRunnableStepNow() {

        if (!isOnLine) {
            return;
        }
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getServiceStepNow(ServiceID);
        mHttpTask.doRequest(requestBean);
    }


    public void runRunnableAccept() {
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.serviceAccept(ServiceID);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void runRunnableUpgrade(int UpgradeType) {
        // The upgrade target type is reset on every call. With type 2 and StyleID not "8", the
        // user picks a type first (request 17). Type 1 loads the upgrade params. Everything else,
        // including type 2 when StyleID is "8", uploads directly.
        sdE.UpgradeType = UpgradeType;
        sdE.UpgradeServiceTypeID = 0L;
        if (!sdE.StyleID.equals("8") && UpgradeType == 2) {
            Intent intent = new Intent(activity, ServiceGetType.class);
            intent.putExtra("StyleID", "8");
            startActivityForResult(intent, 17);
        } else if (UpgradeType == 1) {
            runGetUpgradeParam();
        } else {
            doUpload();
        }
    }

    /**
     * 关闭加载弹出框
     */
    private void closeLoadDialog() {

        // mLoadDialog is nulled even when it is not showing, so this can be called more than once.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
        mLoadDialog = null;
    }

    /**
     * 加载缓存的最新数据
     */
    private void runLoadStorageData(String serviceId) {

        // Any earlier loading dialog is closed before a new one is shown, so only one is held in
        // mLoadDialog.
        closeLoadDialog();
        mLoadDialog = DialogManager.getInstance().showLoading(getContext(), "加载中...");
        Observable.create((ObservableOnSubscribe<ServiceE>) emitter -> getModel().loadTodoServiceList(LocalStoreSingleton.getInstance().getPrecinctID()
                , serviceId, 0, 1, 0, 1, new ResponseListener<ServiceE>() {
                    @Override
                    public void onHttpSuccess(BaseResponseData responseObj, String appCode) {
                        try {
                            // If the activity is finishing, nothing is emitted. The observer below
                            // also checks this before touching the dialog.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (responseObj.NWRespCode.equals("0000")) {
                                    if (responseObj.records.size() > 0) {
                                        JSONObject jObj = (JSONObject) responseObj.Record.get(0);
                                        emitter.onNext(JSON.parseObject(jObj.toJSONString(), ServiceE.class));
                                    } else {
                                        emitter.onError(new Exception("获取最新服务工单信息失败"));
                                    }
                                } else {
                                    emitter.onError(new Exception(responseObj.NWErrMsg));
                                }
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onHttpFailure(Exception error, String appCode) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            emitter.onError(new Exception(error.getMessage()));
                        }
                    }
                })).flatMap(new Function<ServiceE, ObservableSource<ServiceE>>() {
            @Override
            public ObservableSource<ServiceE> apply(@NonNull ServiceE serviceE) throws Exception {
                return Observable.create(new ObservableOnSubscribe<ServiceE>() {
                    @Override
                    public void subscribe(ObservableEmitter<ServiceE> emitter) throws Exception {
                        LogUtil.d("--->" + Thread.currentThread().getName());
                        // The service is tagged with this fragment's ServiceID before the detail,
                        // steps, dictionary and list row are saved locally on the io thread.
                        serviceE.ServicesID = "" + ServiceID;
                        new B_Service_Sql(getContext()).saveService(sdE, lstSsnE, lstDdE, sE, null, rc);

                        emitter.onNext(serviceE);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).flatMap(new Function<ServiceE, ObservableSource<ServiceE>>() {
            @Override
            public ObservableSource<ServiceE> apply(@NonNull ServiceE serviceE) throws Exception {
                return Observable.create(new ObservableOnSubscribe<ServiceE>() {
                    @Override
                    public void subscribe(ObservableEmitter<ServiceE> emitter) throws Exception {
                        LogUtil.d("--->>" + Thread.currentThread().getName());
                        List<PhotoE> photoE = getStorePhotoList(ServiceID, sdE);

                        // The loop walks backwards so that removing by index does not skip
                        // entries. Photos whose name already starts with the device storage path
                        // are dropped, and only the rest are downloaded.
                        for (int i = photoE.size() - 1; i >= 0; i--) {
                            PhotoE item = photoE.get(i);
                            if (!TextUtils.isEmpty(item.FileName) && item.FileName.startsWith("/storage/emulated/0")) {
                                photoE.remove(i);
                            }
                        }

                        // With nothing left to download, the photo save is skipped and the service
                        // is passed on unchanged.
                        if (photoE.isEmpty()) {
                            emitter.onNext(serviceE);
                            return;
                        }

                        //缓存图片
                        for (PhotoE photo : photoE) {

                            //通过图片ID获取网络地址
                            String fileName = photo.FileName;
                            String myPictureURL = MenuUtils.GetImageUrlByID(photo.ID);
                            fileTask.download(fileName, myPictureURL, localDir);
                            LogUtil.d("缓存的网络图片名称 " + fileName);
                            // FileName is rewritten to the cache path. For example, "a.jpg"
                            // becomes localDir + "/a.jpg", and that is the value saved below.
                            photo.FileName = localDir + "/" + fileName;
                            LogUtil.d("缓存后的网络图片地址 " + photo.FileName);
                        }
                        bPhotoSql.Save(photoE, ServiceID, "50,55,60,666,51,667");
                        emitter.onNext(serviceE);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ServiceE>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ServiceE serviceE) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    closeLoadDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtil.show(e.getMessage());
                    closeLoadDialog();
                }
            }

            @Override
            public void onComplete() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    closeLoadDialog();
                }
            }
        });
    }

    /**
     * 加载待办列表
     *
     * @param ServicesID
     */
    @Deprecated
    private void runRunnableListItem(String ServicesID) {
        showLoadingMessage();

        ServiceE sE = new ServiceE();
        ServiceE.GetServiceList slE = sE.new GetServiceList();
        // Asks for a single row (page 0, size 1) filtered to the given service IDs.
        slE.PageSize = 1;
        slE.PageIndex = 0;
        slE.HouseID = LocalStoreSingleton.getInstance().getPrecinctID();
        slE.QueryType = 1;
        slE.ServicesID = ServicesID;

        BaseRequestBean requestBean = bllOn.getServiceList(slE);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 标注消息为已读
     *
     * @param PushMsgID
     */
    private void runRunnableSetReaded(int PushMsgID) {
        // No loading message is shown for marking the message read.
        BaseRequestBean requestBean = new BaseRequestBean();
        BMessageCenter messageCenter = new BMessageCenter();
        requestBean.t = messageCenter;
        requestBean.Data = messageCenter.setMessageReaded(activity, PushMsgID);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseObj, String appCode) {

        // The base class handles the reply first. The page-specific handling below runs after it.
        super.onHttpSuccess(responseObj, appCode);

        // Replies that arrive after the activity is gone or finishing are ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only "-999" and "0000" rewrite rc. Any other code leaves rc holding whatever the
            // previous reply or local call set, and that value decides which branch runs.
            if (responseObj.NWRespCode.equals("-999")) {
                rc.Code = -999;
                rc.Summary = responseObj.NWErrMsg;
            } else if (responseObj.NWRespCode.equals("0000")) {
                rc.Code = 1;
                rc.Summary = responseObj.NWErrMsg;
            }
            if (rc.Code <= 0) {

                toastShow(rc.Summary, Toast.LENGTH_SHORT);
            } else {
                // The detail reply triggers the two param-type loads and then the step load. Each
                // reply is handled in its own branch of this method.
                if (appCode.equals("602014")) {
                    runRunnableParamType("3015");
                    runRunnableParamType("60203010");
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                        toastShow("详细信息为空", Toast.LENGTH_SHORT);
                    } else {
                        JSONObject jObj = list.get(0);
                        sdE = JSON.parseObject(jObj.toJSONString(), ServiceDetailE.class);
                        // A distribute date later than the device clock is clamped to now.
                        if (DataUtils.getDate(sdE.DistributeDate).getTime() > new Date().getTime()) {
                            sdE.DistributeDate = DataUtils.getFormatTimestamp(new Date().getTime());
                        }
                        sdE.ReportPhotoList = initPhoto(sdE.ReportPhotoList);
                        sdE.PhotoAnnexList = initPhoto(sdE.PhotoAnnexList);
                        sdE.DealPhotoList = initPhoto(sdE.DealPhotoList);
                        sdE.ConfirmationFormList = initPhoto(sdE.ConfirmationFormList);
                        sdE.AcceptancePhotoList = initPhoto(sdE.AcceptancePhotoList);
                        sdE.ThirdUnitPhotoList = initPhoto(sdE.ThirdUnitPhotoList);


                        bindDetail();
                        runRunnableStepNow();

                    }
                } else if (appCode.equals("9904")) {

                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                    } else {
                        // isUpgrade separates the "9904" reply for an upgrade from the normal
                        // dictionary replies. It is cleared first, so later "9904" replies fall to
                        // the dictionary branch.
                        if (isUpgrade) {
                            dialogDismiss();
                            isUpgrade = false;
                            list = responseObj.Record;
                            try {
                                for (JSONObject object : list) {
                                    int ParamValueID = object.getInteger("ParamValueID");
                                    // A row with ParamValueID 23 and value "1" sends the user to
                                    // pick the next-step handler, and the return skips doUpload.
                                    // Without that row, or if a row fails to parse, the upgrade
                                    // uploads at once.
                                    if (ParamValueID == 23) {
                                        String ParamValue = object.getString("ParamValue");
                                        if (!TextUtils.isEmpty(ParamValue) && ParamValue.equals("1")) {
                                            Intent intent = new Intent(activity, ServiceChooseUser.class);

                                            intent.putExtra("title", ssnE.ActionName);

                                            intent.putExtra("FlowID", sdE.FlowID);
                                            intent.putExtra("CurrStepID", ssnE.StepID);
                                            intent.putExtra("PrecinctID", sdE.PrecinctID);
                                            intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
                                            intent.putExtra("IsGetCurrStepUser", 0);// 是不是获取当前步骤用户,1获取当前，0获取下一步骤的用户
                                            intent.putExtra("isNext", true);
                                            startActivityForResult(intent, 11101);
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            doUpload();
                        } else {

                            boolean isReturnVisitRes = false;
                            for (int i = 0; i < list.size(); i++) {
                                DataDicE ddE = JSON.parseObject(list.get(i).toJSONString(), DataDicE.class);
                                // lstDdE is only added to. Both param-type requests ("3015" and
                                // "60203010") answer under "9904", so their rows pile up in one
                                // list.
                                this.lstDdE.add(ddE);
                                if (ddE.ParamTypeID.equals("60203010") && ddE.ParamValue.equals("0")) {
                                    lnlStep1_mode1.setVisibility(View.GONE);
                                    lnlStep1_mode2.setVisibility(View.VISIBLE);
                                    txvArriveDate.setEnabled(false);
                                }

                                // mResponsibilityList is cleared only when the first row of this
                                // reply matches. A match found at any later row is appended to
                                // what is already there.
                                if (ddE.ParamTypeID.endsWith("620078")) {
                                    if (i == 0) {
                                        mResponsibilityList.clear();
                                    }
                                    mResponsibilityList.add(ddE);
                                    isReturnVisitRes = true;
                                }
                            }
                            if (isReturnVisitRes) {
                                selectResponsibility();
                            }
                        }
                    }
                } else if (appCode.equals("602016")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                    } else {
                        IsCanTransfer = list.get(0).getIntValue("IsCanTransfer");
                        IsCanBackTo = list.get(0).getIntValue("IsCanBackTo");
                        IsCanCancel = list.get(0).getIntValue("IsCanCancel");
                        mIsClose = list.get(0).getIntValue("IsClose");
                        if (IsCanCancel == 0) {

                            lnlCancel.setVisibility(View.GONE);
                        }

                        mIsCanHold = list.get(0).getIntValue("IsCanHold");
                        if (mIsCanHold == 0) {
                            tvPending.setVisibility(View.GONE);
                        }

                    }
                } else if (appCode.equals("602005")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                        toastShow("获取当前步骤失败", Toast.LENGTH_SHORT);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            ServiceStepNowE ssnE = JSON.parseObject(list.get(i).toJSONString(), ServiceStepNowE.class);
                            // Steps are appended, not replaced. Entry 0 is the first step received
                            // and drives the staff-hours check below.
                            this.lstSsnE.add(ssnE);
                        }
                        bindStep();
                        // When the current or previous interface ID contains "27", the staff-hours
                        // row is shown and the work-hour field becomes read-only. The field is
                        // then filled from the "252008" reply.
                        if (lstSsnE.get(0).InterfaceID.contains("27") || lstSsnE.get(0).PreInterfaceID.contains("27")) {
                            rvStaffHours.setVisibility(View.VISIBLE);
                            edtWorkHour.setFocusableInTouchMode(false);
                            edtWorkHour.setFocusable(false);
                            getListData(ServiceID);
                        } else {
                            rvStaffHours.setVisibility(View.GONE);
                        }
                    }
                } else if (appCode.equals("252003")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null
                            || list.size() == 0) {
                        bindStep();
                    } else {
                        serviceWXE = JSON.parseObject(list.get(0).toJSONString(), ServiceWXE.class);
                        sdE.CustomerIdeaWX = serviceWXE.CustomerIdea;
                        sdE.SatisfactionWX = serviceWXE.Satisfaction;
                        bindStep();
                    }

                } else if (appCode.equals("602006")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                        toastShow("接单失败", Toast.LENGTH_SHORT);
                        return;
                    }

                    // Code zero or above means the accept went through. Every cached step then
                    // gets IsCanAccept 0 with reason -103 and is written back offline, so a reload
                    // from local data does not show the accept bar again.
                    if (((Integer) list.get(0).get("Code")).intValue() >= 0) {
                        for (ServiceStepNowE ssnE : lstSsnE) {
                            ssnE.IsCanAccept = 0;
                            ssnE.CanNotAcceptReason = -103;
                        }
                        activity.bllOff.updateServiceStepNow(lstSsnE, rc);
                        lnlReceiveOrder.setVisibility(View.GONE);
                        lnlToolBar.setVisibility(View.VISIBLE);

                        imvServiceState.setImageResource(R.drawable.service_statename_6);
                        activity.refreshServiceProgress();
                        setStepView(false);
                        toastShow("接单成功", Toast.LENGTH_SHORT);
                    } else {

                        toastShow((String) list.get(0).get("Summary"), Toast.LENGTH_SHORT);
                    }
                    // The result is OK whether or not the accept succeeded. isJD stops a later
                    // "2519" reply from replacing it with -2.
                    activity.setResult(Activity.RESULT_OK);
                    isJD = true;
                } else if (appCode.equals("2519")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                        return;
                    } else {
                        sE = JSON.parseObject(list.get(0).toJSONString(), ServiceE.class);
                        activity.bllOff.saveService(sdE, lstSsnE, lstDdE, sE, null, rc);
                        savePhoto(bPhotoSql, fileTask, ServiceID, sdE, true, null);
                        // -2 is set only while no accept reply has arrived in this fragment.
                        if (!isJD) {
                            activity.setResult(-2);

                        }
                    }

                } else if (appCode.equals("9992")) {
                    B_Service bllO = (B_Service) responseObj.record;
                    // Only a finished follow-up may go on to doAction. The action buttons are
                    // re-enabled in both cases.
                    if (bllO.IsDone.intValue() == 1) {
                        doAction();
                    } else {
                        toastShow("跟进未完成,不能提交", Toast.LENGTH_SHORT);
                    }
                    setActionEnable(true);
                } else if (appCode.equals("252008")) {
                    List<PostStaffHoursBean> staffHoursList = new ArrayList<>();
                    List<JSONObject> list = responseObj.Record;
                    if (!(list == null || list.isEmpty())) {
                        staffHoursList = JSON.parseArray(list.toString(), PostStaffHoursBean.class);
                    }
                    // The hours of all staff are summed and rounded to 2 places. For example, 1.5
                    // + 2.25 gives "3.75" and the names read "A B ".
                    if (staffHoursList.size() > 0) {
                        double countTime = 0;
                        StringBuffer sb = new StringBuffer();
                        for (PostStaffHoursBean bean : staffHoursList) {
                            countTime += bean.WorkHours;
                            sb.append(bean.UserName + " ");
                        }

                        edtWorkHour.setText(Utils.getRound(countTime, 2));
                        tvStaffHours.setText(sb.toString());
                    }

                } else if (appCode.equals("602033")) {

                    List<JSONObject> list = responseObj.Record;
                    if (list == null || list.isEmpty()) {

                    } else {
                        // The copy-send list is replaced only by a non-empty reply. tvCopySend is
                        // shown either way.
                        mServiceCopySendList.clear();
                        for (JSONObject jsonObject : list) {
                            mServiceCopySendList.add(JSONObject.parseObject(jsonObject.toJSONString(), ServiceCopySendBean.class));
                        }
                        LogUtil.d(mServiceCopySendList.toString());
                    }
                    tvCopySend.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    boolean isJD;
    private List<DataDicE> mResponsibilityList;
    private List<ServiceCopySendBean> mServiceCopySendList;

}
