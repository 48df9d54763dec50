package com.brirador.wygljava.fragment.Service;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.ApplyFileListener;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.StringUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.BaseFragmentUpload;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one service order step. Which fields are read, validated and uploaded depends
 * on the codes in ssnE.InterfaceID.
 */
public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {
	ServiceDetail activity;

	public ServiceDetailE sdE;
	private B_Photo_Sql bPhotoSql;
	private ReturnCodeE rc;

	private int FILE_KIND;

	private long ServiceID;

	private ServiceStepNowE ssnE;
	private FileTask fileTask;
	// 是否为绿滴圈
	private boolean isLvDiQuan;

	private EditText edtAcceptanceRemark;
	private EditText edtCheckRemark;
	private EditText edtContactFeedBackDetail;
	private EditText edtContactUnitName;
	private EditText edtCustomerIdea;
	private EditText edtDispatchingRemark;
	private EditText edtMaterialsAmount;
	private EditText edtProblemReason;
	private EditText edtReviewRemark;
	private EditText edtSiteFeedBackDetail;
	private EditText edtSolution;
	private EditText edtSpotCircs1;
	private EditText edtSpotCircs15;
	private EditText edtSpotCircs1617;
	private EditText edtThirdContactFeedBackDetail;
	private EditText edtThirdContactUnitName;
	private EditText edtWorkHour;
	private RatingBar rtbAttitude;
	private RatingBar rtbSatisfaction;
	private ToggleButton tglTimeliness;
	private TextView tvStaffHours;
	private TextView txvAccomplishTime;
	private TextView txvArriveDate;
	private TextView txvBuildReason;
	private TextView txvEquipID;
	private TextView txvFeedBackUserName;
	private TextView txvOrderUserName;
	private TextView txvSiteReservationDateTime;

	AlertDialog mUploadDialog;
	private void upload(){
		// Any earlier upload dialog is dismissed first, so a repeat call never leaves two loading
		// dialogs open.
		closeLoadDialog();
		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.dismiss();
		}
		mUploadDialog = DialogManager.getInstance().showLoading(getContext(), "上传附件...", false);
		Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				List<PhotoE> lstSrc = new ArrayList<>();
				// InterfaceID is a comma-separated list of step section codes. Each code adds its
				// own photo groups, in list order.
				String[] InterfaceIDs = ssnE.InterfaceID.split(",");
				List<List<PhotoE>> lstIndex = new ArrayList<>();
				for (String IDs : InterfaceIDs) {
					if(IDs.equals("1")){
						getPhotoUpload(lstSrc, sdE.PhotoAnnexList);
						recordPhotoIndex(lstIndex,sdE.PhotoAnnexList);

						getPhotoUpload(lstSrc, sdE.DealPhotoList);
						recordPhotoIndex(lstIndex,sdE.DealPhotoList);

						getPhotoUpload(lstSrc, sdE.ConfirmationFormList);
						recordPhotoIndex(lstIndex,sdE.ConfirmationFormList);
					} else if(IDs.equals("22")){
						getPhotoUpload(lstSrc, sdE.AcceptancePhotoList);
						recordPhotoIndex(lstIndex,sdE.AcceptancePhotoList);

					} else if(IDs.equals("25")){
						// Third-party photos are uploaded only when ThirdUnit is 1, the same
						// condition under which they are required.
						if(sdE.ThirdUnit == 1){
							getPhotoUpload(lstSrc, sdE.ThirdUnitPhotoList);
							recordPhotoIndex(lstIndex,sdE.ThirdUnitPhotoList);
						}

					} else if(IDs.equals("15")){
						getPhotoUpload(lstSrc, sdE.DealPhotoList);
						recordPhotoIndex(lstIndex,sdE.DealPhotoList);
					}
				}
				String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// 文件路径截取为从外部存储根目录开始
				for (PhotoE photoE : lstSrc) {
					// A name that holds the storage root later than position 0 is cut to start at
					// its last occurrence, so "x<root>/a.jpg" becomes "<root>/a.jpg". Names that
					// already start with the root are kept as they are.
					if(photoE.FileName.lastIndexOf(defaultPath) != 0){
						photoE.FileName = photoE.FileName.substring(photoE.FileName.lastIndexOf(defaultPath), photoE.FileName.length());
					}
				}
				// With no photos the server calls are skipped and the step goes straight on to
				// submit.
				if (lstSrc.isEmpty()) {
					emitter.onNext(true);
				} else {
					// The count is the number of non-empty groups recorded in lstIndex, not the
					// number of photos in lstSrc.
					getModel().applyFileIdInServer(lstIndex.size(), new ApplyFileListener(){
						@Override
						public void onSuccess(final List<Long> lstAll) {
							List<PhotoE> lstPhoto = new ArrayList<>();
							getListFileBusID(lstPhoto,lstSrc,lstAll);
							getModel().applyFileStoreInServer(lstPhoto, lstAll, StringUtils.NoDBValueLong, new ApplyFileListener(){
								@Override
								public void onSuccess(List<Long> lstRes){
									Toast.makeText(getContext(), "申请附件文件标识成功" , Toast.LENGTH_SHORT).show();
									// One file id was requested per non-empty photo group, so
									// group j takes only result j. With lstIndex holding
									// PhotoAnnexList (3 photos) and DealPhotoList (2), lstRes must
									// have at least 2 entries, and all 3 annex photos go under
									// lstRes[0]. lstRes needs at least lstIndex.size() entries or
									// subList throws.
									for (int j = 0; j < lstIndex.size(); j++) {
										List<Long> lstRe = lstRes.subList(j, j + 1);
										List<PhotoE> lstUp = lstIndex.get(j);
										getModel().uploadFile(lstRe, lstUp, 0);
									}
									boolean isTrue = true;
									emitter.onNext(isTrue);
								}
								@Override
								public void onError(String msg) {
									ToastUtil.shortShow("申请附件文件标识失败：" + msg);
									boolean isTrue = false;
									emitter.onNext(isTrue);
								}
							});
						}
						@Override
						public void onError(String msg) {
							ToastUtil.shortShow("申请附件文件ID失败：" + msg);
							boolean isTrue = false;
							emitter.onNext(isTrue);
						}
					});
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aLong) throws Exception {
				LogUtil.d("附件上传成功");

				if (mUploadDialog != null && mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}
				mUploadDialog = null;
				mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				LogUtil.d("附件上传失败");
				if (mUploadDialog != null && mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}
				mUploadDialog = null;
			    closeLoadDialog();
			    ToastUtil.show(throwable.getMessage());
			}
		});
	}

	/**
	 * Null or empty groups are left out, so each lstIndex entry lines up with one requested file
	 * id.
	 */
	private void recordPhotoIndex(List<List<PhotoE>> lstIndex, List<PhotoE> lstPhoto) {
		if (lstPhoto != null && !lstPhoto.isEmpty())
			lstIndex.add(lstPhoto);
	}

	private ReturnCodeE localStore() {
		// A validation failure is reported as Code -100, and nothing is saved.
		if (!getDataFromView(false)) {
			rc.Code = -100;
			return rc;
		}
		savePhoto(bPhotoSql, fileTask, ServiceID, sdE, false, null);
		// IsEdit is set to 1 so the stored record is marked as locally edited.
		sdE.IsEdit = 1;
		rc = activity.bllOff.updateServiceDetail(sdE, rc);
		return rc;
	}

	//从界面读取信息并验证正确性
	private boolean getDataFromView(boolean isUpload) {
		String[] InterfaceIDs = ssnE.InterfaceID.split(",");
		for (String IDs : InterfaceIDs) {
			switch (IDs) {
				case "1":
					if (isBindUsersErr())
						return false;
					String workHour = edtWorkHour.getText().toString().trim();
					sdE.WorkHour = Float.valueOf(workHour.isEmpty() ? "0.0" : workHour);
					sdE.SpotCircs = edtSpotCircs1.getText().toString().trim();
					if (isUpload) {
						if(LocalStoreSingleton.getInstance().getAppSettingByIndex(31) == 0){
							if(sdE.PhotoAnnexList.size()<=0){
								toastShow("请拍摄处理前照片",Toast.LENGTH_SHORT);
								return false;
							}
						}
						//绿地圈拍照为必填
						if(isLvDiQuan || LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) {
							if (sdE.DealPhotoList.size() <= 0) {
								toastShow("请拍摄处理后照片", Toast.LENGTH_SHORT);
								return false;
							}
							if (sdE.ConfirmationFormList.size() <= 0) {
								toastShow("请拍摄客户确认单", Toast.LENGTH_SHORT);
								return false;
							}
						}



						if (txvArriveDate.getText().toString().trim().isEmpty()) {
							toastShow("请选择到达时间",Toast.LENGTH_SHORT);
							return false;
						}

						if (txvAccomplishTime.getText().toString().trim().isEmpty()) {
							toastShow("请选择完成时间",Toast.LENGTH_SHORT);
							return false;
						}
						if(!GlobalApplication.getInstance().isPackageHengDaLvYou(getContext())) {
							String IsBuildReasonTxt = txvBuildReason.getText().toString().trim();
							if (TextUtils.isEmpty(IsBuildReasonTxt) || IsBuildReasonTxt.equals("请选择")) {
								toastShow("请选择责任方主体", Toast.LENGTH_SHORT);
								return false;
							}
						}
						// A negative IsBuildReason is stored as 0.
						sdE.IsBuildReason = sdE.IsBuildReason < 0 ? 0 : sdE.IsBuildReason;

						if (sdE.SpotCircs.isEmpty()) {
							toastShow("请输入处理结果",Toast.LENGTH_SHORT);
							return false;
						}
					}
					break;
				case "15":
					if (isBindUsersErr())
						return false;
					sdE.ProblemReason = edtProblemReason.getText().toString().trim();
					sdE.Solution = edtSolution.getText().toString().trim();
					sdE.SpotCircs = edtSpotCircs15.getText().toString().trim();
					if (isUpload) {
						if (sdE.ProblemReason.isEmpty()) {
							toastShow("请输入问题分析",Toast.LENGTH_SHORT);
							return false;
						}
						if (sdE.Solution.isEmpty()) {
							toastShow("请输入措施对策",Toast.LENGTH_SHORT);
							return false;
						}
						if (sdE.SpotCircs.isEmpty()) {
							toastShow("请输入处理结果",Toast.LENGTH_SHORT);
							return false;
						}

						if (LocalStoreSingleton.getInstance().getAppSettingByIndex(65) == 0 && sdE.DealPhotoList.isEmpty()) {
							toastShow("请拍摄附件", Toast.LENGTH_SHORT);
							return false;
						}
					}
					break;
				case "16":
				case "17":
					if (isBindUsersErr())
						return false;
					sdE.SpotCircs = edtSpotCircs1617.getText().toString().trim();
					if (isUpload && sdE.SpotCircs.isEmpty()) {
						toastShow("请输入处理结果",Toast.LENGTH_SHORT);
						return false;
					}
					break;
				case "9": //服务评价
					sdE.CustomerIdea = edtCustomerIdea.getText().toString().trim();

					// An empty feedback user falls back to the current user.
					if(TextUtils.isEmpty(sdE.FeedBackUserID)){
						sdE.FeedBackUserID = LocalStoreSingleton.getInstance().getUserId() + "";
						sdE.FeedBackUserName = LocalStoreSingleton.getInstance().getUserName();
					}

					if (sdE.BackResult == 1) {
						if (isUpload) {
							if (sdE.Satisfaction <= 0) {
								toastShow("请选择满意度",Toast.LENGTH_SHORT);
								return false;
							}
							// A satisfaction of exactly 1 lets the customer feedback stay empty.
							// Any other positive value requires it.
							if (sdE.CustomerIdea.isEmpty() && sdE.Satisfaction != 1) {
								toastShow("请输入客户反馈意见",Toast.LENGTH_SHORT);
								return false;
							}
						}
					} else {
						tglTimeliness.setChecked(false);
						rtbAttitude.setRating(0);
						rtbSatisfaction.setRating(0);
						sdE.CustomerIdea = "";
					}
					break;
				case "18": //派工
					sdE.BindUsers = sdE.OrderUserID;
					sdE.DispatchingRemark = edtDispatchingRemark.getText().toString().trim();
					String piece = edtMaterialsAmount.getText().toString().trim();
					try {
						// Unparsable amounts become 0 instead of failing validation.
						sdE.MaterialsAmount = Float.parseFloat(piece == null || piece.isEmpty() ? "0.00" : piece);
					}catch (Exception e){
						sdE.MaterialsAmount = 0f;
					}
					if (isUpload) {
						if (sdE.OrderUserID.isEmpty()) {
							toastShow("请选择处理人",Toast.LENGTH_SHORT);
							return false;
						}
					}
					break;
				case "20": //回访指派
					sdE.BindUsers = sdE.FeedBackUserID;
					if (isUpload) {
						if (sdE.FeedBackUserID.isEmpty()) {
							toastShow("请选择回访人",Toast.LENGTH_SHORT);
							return false;
						}
					}
					break;
				case "21": //审核
					//总价低于500的不需要审批
					if (sdE.MaterialsAmount > 500) {
						if (isBindUsersErr())
							return false;
					} else {
						sdE.BindUsers = sdE.OrderUserID;
					}
					sdE.CheckUserID = LocalStoreSingleton.getInstance().getUserId();
					sdE.CheckUserName = LocalStoreSingleton.getInstance().getUserName();
					sdE.CheckRemark = edtCheckRemark.getText().toString().trim();
					if (isUpload) {
						if (sdE.CheckRemark.isEmpty()) {
							toastShow("请输入审核意见",Toast.LENGTH_SHORT);
							return false;
						}
						sdE.CheckDate = DataUtils.getNowToFormatNormal();
					}
					break;
				case "22": //验收
					sdE.AcceptanceUserID = LocalStoreSingleton.getInstance().getUserId();
					sdE.AcceptanceUserName = LocalStoreSingleton.getInstance().getUserName();
					sdE.AcceptanceRemark = edtAcceptanceRemark.getText().toString().trim();
					if (isUpload) {
						if (sdE.AcceptanceRemark.isEmpty()) {
							toastShow("请输入验收说明",Toast.LENGTH_SHORT);
							return false;
						}
						sdE.AcceptanceDate = DataUtils.getNowToFormatNormal();
					}
					break;
				case "23": //复核
					sdE.BindUsers = sdE.OrderUserID;
					sdE.ReviewUserID = LocalStoreSingleton.getInstance().getUserId();
					sdE.ReviewUserName = LocalStoreSingleton.getInstance().getUserName();
					sdE.ReviewRemark = edtReviewRemark.getText().toString().trim();
					if (isUpload) {
						if (sdE.ReviewRemark.isEmpty()) {
							toastShow("请输入复核意见",Toast.LENGTH_SHORT);
							return false;
						}
						sdE.ReviewDate = DataUtils.getNowToFormatNormal();
					}
					break;
				case "25": //第三方联络反馈单信息
					sdE.ContactUnitName = edtContactUnitName.getText().toString().trim();
					sdE.ContactFeedBackDetail = edtContactFeedBackDetail.getText().toString().trim();
					sdE.ThirdContactUnitName = edtThirdContactUnitName.getText().toString().trim();
					sdE.ThirdContactFeedBackDetail = edtThirdContactFeedBackDetail.getText().toString().trim();
					if (isUpload) {
						if (sdE.ContactUnitName.isEmpty()) {
							toastShow("请输入单位名称",Toast.LENGTH_SHORT);
							return false;
						}
						if (sdE.ContactFeedBackDetail.isEmpty()) {
							toastShow("请输入反馈情况",Toast.LENGTH_SHORT);
							return false;
						}
						//第三方沟通为必填
						if(sdE.ThirdUnit == 1) {
							if (sdE.ThirdContactUnitName.isEmpty()) {
								toastShow("请输入单位名称", Toast.LENGTH_SHORT);
								return false;
							}
							if (sdE.ThirdContactFeedBackDetail.isEmpty()) {
								toastShow("请输入反馈情况", Toast.LENGTH_SHORT);
								return false;
							}
							if(sdE.ThirdUnitPhotoList.size()<= 0){
								toastShow("请添加录音或截图",Toast.LENGTH_SHORT);
								return false;
							}
						}
					}
					break;
				case "26": //人员确认单信息
					sdE.SiteFeedBackDetail = edtSiteFeedBackDetail.getText().toString().trim();
					if (isUpload) {
						if (txvSiteReservationDateTime.getText().toString().trim().isEmpty()) {
							toastShow("请选择预约上门时间",Toast.LENGTH_SHORT);
							return false;
						}
						if (sdE.SiteFeedBackDetail.isEmpty()) {
							toastShow("请输入反馈情况",Toast.LENGTH_SHORT);
							return false;
						}

					}
					break;
			}
		}
		return true;
	}

	private boolean isBindUsersErr() {
		// FixStepUserWay 1 is treated as having no next handler. The user is told and the step is
		// blocked.
		if (ssnE.FixStepUserWay == 1) {
			showConfirmDialog("提醒", "流程设置错误，没有下一步处理人！", "确定", null, true, null);
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Photo results are handled for every request before the codes below are checked.
		onPhotoResult(requestCode, resultCode, data);

		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.OrderUserID = data.getStringExtra("Users");
				sdE.OrderUserName = data.getStringExtra("names");
				txvOrderUserName.setText(sdE.OrderUserName);
			}
		} else if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.FeedBackUserID = data.getStringExtra("Users");
				sdE.FeedBackUserName = data.getStringExtra("names");
				txvFeedBackUserName.setText(sdE.FeedBackUserName);
			}
		} else if (requestCode == 9) {
			if (resultCode == Activity.RESULT_OK) {
				// Codes 9 and 34 set the next handler from the returned data and then start the
				// attachment upload.
				sdE.BindUsers = data.getStringExtra("Users");
				sdE.Advice = data.getStringExtra("Advice");
				upload();
			}
		} else if (requestCode == 34) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.BindUsers = data.getStringExtra("ParamUserID");
				sdE.PaymentType = data.getStringExtra("PaymentType");
				upload();
			}
		} else if (requestCode == 14) {
			if (resultCode == Activity.RESULT_OK) {
				// The local cache is cleared before finishing, so a finished order leaves no draft
				// behind.
				deleteServiceCache();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} else if (requestCode == 17) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.UpgradeServiceTypeID = data.getLongExtra("ServiceTypeID", 0);
				doUpload();
			}
		} else if (requestCode == 23) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				// The scan result needs at least four separated fields. Field 0 must parse as the
				// numeric equipment id, and field 3 is the text shown.
				String[] arrStr = result.split("\u221d");
				if (arrStr.length >= 4) {
					long equipID;
					try {
						equipID = Long.valueOf(arrStr[0]);
					} catch (Exception e) {
						toastShow("二维码格式不正确:"+result,Toast.LENGTH_SHORT);
						return;
					}

					sdE.EquipID = equipID;
					txvEquipID.setText(arrStr[3]);
				} else {
					toastShow("二维码格式不正确:" + result,Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == 27) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.DelayDays = data.getIntExtra("DelayDays", 0);
				bindDelayDays();
			}
		} else if (requestCode == 33) {
			if (resultCode == Activity.RESULT_OK) {
				runRunnable_Detail();
			}
		} else if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				String hoursUser = data.getStringExtra("STAFF_HOURS_USER");
				double hoursTime = data.getDoubleExtra("STAFF_HOURS_TIME", 0);
				tvStaffHours.setText(hoursUser);
				// Hours are shown rounded to 2 decimals, and that text is what getDataFromView
				// later parses into WorkHour.
				edtWorkHour.setText(Utils.getRound(hoursTime, 2));

				LogUtil.i("onActivityResult: " + hoursTime);
			}
		}
		// 升级后重新指派人员
		else if (requestCode == 11101) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.UpgradeAssigners = data.getStringExtra("Users");
				LogUtil.d("result = " + sdE.UpgradeAssigners);
				doUpload();
			}
		}
	}

}
