package com.brirador.wygljava.fragment.Service;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceChooseUser;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServicePayActivity;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.activity.service.StaffHoursActivity;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.xkw.saoma.MipcaActivityCapture;
import java.util.Date;
import java.util.List;

/**
 * Edits one service order. Every control writes straight into sdE, which must be loaded before any
 * listener fires.
 */
public class ServiceDetailFragment extends BaseFragmentUpload implements
		ServiceUpgradePopWindow.UpgradeImplements {
	/**
	 * The order of this array sets the IsBuildReason codes chosen in selectResponsibility, so
	 * reordering it changes the saved values.
	 */
	public static final String[] arrBuildReason = new String[] { "物业", "第三方",
			"业主" };

	ServiceDetail activity;
	/** 服务详情实体 */
	public ServiceDetailE sdE;
	/** 服务ID */
	private long ServiceID;

	/** 服务详情 */
	private TextView txvEquipID, txvDelayDays_mode2, txvBuildReason,
			txvDelayDays_mode1, txvPay;
	private TextView txvSiteDateTime, txvSiteReservationDateTime,
			txvBaseFinishTime, txvArriveDate, txvAccomplishTime,
			txvFeedBackUserName, txvOrderUserName;
	private EditText edtMaterialsAmount, edtWorkHour;

	private ToggleButton tgbThirdUnit, tgbSiteSurvey;
	private LinearLayout lnlThird;

	private LinearLayout lnlTakePhoto;
	/** 图片控件 */
	private ImageView imvPhotoAnnex, imvDealPhoto, imvConfirmationForm,
			imvAcceptancePhoto, imvThirdUnitPhoto;

	private ToggleButton tglAcceptanceResult,
	tglTimeliness;
	private RatingBar rtbAttitude, rtbSatisfaction;

	private RelativeLayout rvStaffHours;

	private boolean isHd, isYJL, isOnLine;
	
	private List<DataDicE> mResponsibilityList;

	private RadioButton rb_satisfaction, rb_common, rb_discontent;
	private RadioGroup rg_satisfaction;

	private List<ServiceStepNowE> lstSsnE;
	private ServiceStepNowE ssnE;

	/** 设置行为 */
	private void listenerDoStep() {
		rg_satisfaction
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Satisfaction codes are 1, 4 and 5, not 1 to 3. They match the inverted
						// rating-bar scale, where 5 stars saves 1.
						if (checkedId == R.id.rb_satisfaction) {
							sdE.Satisfaction = 1;
						}
						if (checkedId == R.id.rb_common) {
							sdE.Satisfaction = 4;
						}
						if (checkedId == R.id.rb_discontent) {
							sdE.Satisfaction = 5;
						}

					}
				});
		txvOrderUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing a user needs a server lookup, so it is blocked while offline.
				if (!isOnLine) {
					toastShow("当前处于离线状态", 0);
					return;
				}
				Intent it = new Intent(activity, ServiceChooseUser.class);
				it.putExtra("title", "选择处理人");
				it.putExtra("FlowID", sdE.FlowID);
				// ssnE must be set before this click, or this line throws.
				it.putExtra("CurrStepID", ssnE.StepID);
				it.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
				it.putExtra("IsGetCurrStepUser", 0);
				// Request code 10 (handler) here and 11 (feedback user) below tell the two
				// ServiceChooseUser results apart.
				startActivityForResult(it, 10);
			}
		});

		rvStaffHours.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!isOnLine) {
					toastShow("当前处于离线状态", 0);
					return;
				}
				Intent it = new Intent(activity, StaffHoursActivity.class);
				it.putExtra("SERVICE_ID", ServiceID);
				// lstSsnE must hold at least one step. Only the first step's PreInterfaceID is
				// sent.
				it.putExtra("PREINTERFACE_ID", lstSsnE.get(0).PreInterfaceID);
				startActivityForResult(it, 100);
			}
		});

		txvBaseFinishTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDateTime(sdE.BaseFinishTime, new Date().getTime(), 0,
						new OnDateSetListener() {

							@Override
							public void onDateSet(TimePickerDialog dialog,
									long millseconds) {
								// The picked time is cut to minutes before storing, so the model
								// and the label always agree.
								String DateStr = DataUtils.getDateStrFormat(
										new Date(millseconds),
										"yyyy-MM-dd HH:mm");
								txvBaseFinishTime.setText(DateStr);
								sdE.BaseFinishTime = DataUtils
										.getDateTimeStr(DateStr);
							}
						});
			}
		});

		TextWatcher effectTW = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Empty or unparseable input counts as 0, both in the model and in the text
				// written back on focus loss.
				float F = 0;
				try {
					F = Float.parseFloat(edtMaterialsAmount.getText()
							.toString().trim());
				} catch (Exception e) {
				}
				// The watcher can fire before sdE is set, so the model update and setAction are
				// skipped until then.
				if (sdE != null) {
					sdE.MaterialsAmount = F;
					setAction();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		edtMaterialsAmount.addTextChangedListener(effectTW);

		// On focus loss the rounded text is written back with setText. That fires afterTextChanged
		// again, so MaterialsAmount and setAction see the rounded value.
		edtMaterialsAmount
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						float F = 0;
						if (!hasFocus) {
							try {
								F = Float.parseFloat(edtMaterialsAmount
										.getText().toString().trim());
							} catch (Exception e) {
							}
							edtMaterialsAmount.setText(Utils.getRound(F, 2));
						}

					}
				});

		txvFeedBackUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnLine) {
					toastShow("当前处于离线状态", 0);
					return;
				}
				Intent it = new Intent(activity, ServiceChooseUser.class);
				it.putExtra("title", "选择回访人");
				it.putExtra("FlowID", sdE.FlowID);
				it.putExtra("CurrStepID", ssnE.StepID);
				it.putExtra("PrecinctID", sdE.PrecinctID);
				it.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
				it.putExtra("IsGetCurrStepUser", 0);
				startActivityForResult(it, 11);
			}
		});
		tgbThirdUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// ThirdUnit is stored as 1 or 0. The third-unit panel is passed the opposite of
				// the checked state.
				sdE.ThirdUnit = isChecked ? 1 : 0;
				stepOnClick(lnlThird, null, !isChecked);
			}
		});
		tgbSiteSurvey
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sdE.SiteSurvey = isChecked ? 1 : 0;
					}
				});

		txvSiteReservationDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no site date shown, 0 is passed as the lower bound. Otherwise the
				// reservation cannot be earlier than SiteDateTime.
				long miniDate = txvSiteDateTime.getText().toString().trim()
						.isEmpty() ? 0 : DataUtils.getDate(sdE.SiteDateTime)
						.getTime();
				selectDateTime(sdE.SiteReservationDateTime, miniDate, 0,
						new OnDateSetListener() {

							@Override
							public void onDateSet(TimePickerDialog dialog,
									long millseconds) {
								String DateStr = DataUtils.getDateStrFormat(
										new Date(millseconds),
										"yyyy-MM-dd HH:mm");
								txvSiteReservationDateTime.setText(DateStr);
								sdE.SiteReservationDateTime = DataUtils
										.getDateTimeStr(DateStr);
							}
						});
			}
		});

		txvArriveDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When app setting 27 is 2, or when isYJL is set, arrival and completion times
				// cannot be picked here.
				if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) != 2) {
					if (isYJL)
						return;
					// The arrival time is limited to between DistributeDate and now.
					selectDateTime(sdE.ArriveDate,
							DataUtils.getDate(sdE.DistributeDate).getTime(),
							new Date().getTime(), new OnDateSetListener() {

								@Override
								public void onDateSet(TimePickerDialog dialog,
										long millseconds) {
									String DateStr = DataUtils.getDateStrFormat(
											new Date(millseconds),
											"yyyy-MM-dd HH:mm");
									txvArriveDate.setText(DateStr);
									sdE.ArriveDate = DataUtils
											.getDateTimeStr(DateStr);
									// Work hours are recomputed from the two displayed time
									// strings whenever the arrival time changes.
									sdE.WorkHour = getWorkHour(txvArriveDate
											.getText().toString(), txvAccomplishTime
											.getText().toString());
									edtWorkHour.setText(Utils.getRound(
											sdE.WorkHour, 2));
								}
							});
				}
			}
		});
		txvAccomplishTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) != 2) {
					if (isYJL)
						return;
					// The completion time needs an arrival time as its lower bound, so it cannot
					// be picked first.
					if (txvArriveDate.getText().toString().trim().isEmpty()) {
						toastShow("请选择到达时间", 0);
						return;
					}
					long miniDate = txvArriveDate.getText().toString().trim()
							.isEmpty() ? 0 : DataUtils
							.getDate(sdE.ArriveDate).getTime();
					selectDateTime(sdE.AccomplishTime, miniDate,
							new Date().getTime(), new OnDateSetListener() {

								@Override
								public void onDateSet(TimePickerDialog dialog,
										long millseconds) {
									String DateStr = DataUtils.getDateStrFormat(
											new Date(millseconds),
											"yyyy-MM-dd HH:mm");
									setAccomplishTime(DateStr);
								}
							});
				}
			}
		});

		edtWorkHour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				float F = 0;
				if (!hasFocus) {
					try {
						F = Float.parseFloat(edtWorkHour.getText().toString()
								.trim());
					} catch (Exception e) {
					}
					edtWorkHour.setText(Utils.getRound(F, 2));
				}

			}
		});

		txvEquipID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, MipcaActivityCapture.class);
				startActivityForResult(it, 23);
			}
		});

		txvDelayDays_mode1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoDelayDaysDetail();
			}
		});

		txvDelayDays_mode2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoDelayDaysDetail();
			}
		});

		txvBuildReason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectResponsibility();
			}
		});

		txvPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, ServicePayActivity.class);
				it.putExtra("CustomerID", sdE.CustomerID);
				it.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
				it.putExtra("PrecinctID", sdE.PrecinctID);
				it.putExtra("ServicesID", ServiceID);
				startActivity(it);
			}
		});

		lnlTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto(sdE.PhotoAnnexList, "1", "1", 151,
						181, 0,
						12, 0);
			}
		});

		imvPhotoAnnex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto(sdE.PhotoAnnexList, "1", "1", 15,
						18, 0,
						12, 0);
			}
		});

		imvDealPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto(sdE.DealPhotoList, "1", "3", 16,
						19, 0,
						13, 0);
			}
		});

		imvConfirmationForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto(sdE.ConfirmationFormList, "1", "5",
						25, 26,
						0, 24,
						32);
			}
		});

		imvAcceptancePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto(sdE.AcceptancePhotoList, "22", "4",
						21, 21,
						0, 20,
						0);
			}
		});
		imvThirdUnitPhoto
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						takePhoto(sdE.ThirdUnitPhotoList, "25", "6",
								29, 30,
								31, 28,
								0);
					}
				});

		tglAcceptanceResult
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sdE.AcceptanceResult = 1;
						} else {
							sdE.AcceptanceResult = 0;
						}
					}
				});

		tglTimeliness
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sdE.Timeliness = 1;
						} else {
							// An unchecked timeliness toggle saves 3, not 0.
							sdE.Timeliness = 3;
						}
					}
				});

		rtbAttitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Star ratings are stored inverted: 5 stars saves 1 and 1 star saves 5. The cast
				// truncates half stars, so 3.5 stars saves 6 - 3 = 3.
				sdE.Attitude = 6 - (int) rating;
			}
		});

		rtbSatisfaction
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Same inversion as Attitude. Satisfaction is also written by the radio
						// group, so whichever control changes last decides the saved value.
						sdE.Satisfaction = 6 - (int) rating;
					}
				});

	}

	/** 选择责任 */
	private void selectResponsibility() {
		if (this.isHd) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
			builder.setTitle("请选择");
			builder.setItems(arrBuildReason, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// The dialog position becomes a 1-based code: 物业 saves 1, 第三方 saves 2 and 业主
					// saves 3.
					sdE.IsBuildReason = which + 1;
					txvBuildReason.setText(arrBuildReason[which]);
				}
			});
			builder.show();
		} else {
			// When the responsibility list has not been loaded, this tap sends a request with
			// "620078" and shows no dialog. A null list would throw here.
			if(mResponsibilityList.isEmpty()){
				String jData = "620078";
				runRunnableParamType(jData);
			}else{
				// This local array hides the static arrBuildReason and holds the names from the
				// loaded list.
				String[] arrBuildReason = new String[mResponsibilityList.size()];
				for(int i=0; i<mResponsibilityList.size();i ++){
					arrBuildReason[i]=mResponsibilityList.get(i).ParamValueName;
				}
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
				builder.setTitle("请选择");
				builder.setItems(arrBuildReason, new android.content.DialogInterface.OnClickListener() {

					public void onClick(android.content.DialogInterface dialog, int which) {
						sdE.IsBuildReason = Integer.valueOf(mResponsibilityList.get(which).ParamValue);
						// A ParamValue of 0 is stored as -1, so 0 is never saved from this list.
						// Integer.valueOf throws if ParamValue is not numeric.
						sdE.IsBuildReason = sdE.IsBuildReason == 0 ? -1 : sdE.IsBuildReason;
						txvBuildReason.setText(mResponsibilityList.get(which).ParamValueName);
					}
				});
				builder.show();
			}

		}
	}

}
