/*
 * Shows one meter record, loaded by the "ID" extra from a local table chosen by the table-type
 * extra, and lets the user enter the current reading, date, reader and photos before writing them
 * back. onCreate reads the table type, which also picks the photo kind. initView then finds the
 * views, and initData loads the record, binds it through bindData and sets up the photo grid.
 * Listeners attached in onResume edit the shared meter object directly and keep UseDegrees equal
 * to the current reading minus the last one as the text changes. Saving checks the reading, stores
 * photo names, updates the meter and returns RESULT_OK, while the user picker and media capture
 * report back through onActivityResult.
 */
package com.brirador.wygljava.activity.meterRead;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.meterRead.B_MeterRead_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeterReadDetail extends BaseActivity implements
		PreImeEditText.ClearFocusImplements {

	/**
	 * Intent extra key for the table type; when it is absent the type is 0.
	 */
	public final static String EXTRA_TABLE_TYPE = "extra_table_type";
	/**
	 * Photo kind used when reading, saving and downloading photos; being static, it is shared by
	 * all instances and holds the value set by the most recent onCreate.
	 */
	public static short FILE_KIND = 102;
	private LinearLayout lnlTopBack, lnlTopOp;
	private TextView txvTopTitle, txvTopOp, txvBig, txvSmall, txvMeterID,
			txvMeterTypeName, txvHouseName, txvLastReadDegree,
			txvLastUseDegrees, txvLastReadDate, txvUseDegrees,
			txvCurrentReadDate, txvReaderUserName;
	private ImageButton imgDown;
	private PreImeEditText txtCurrentReadDegree;
	// 照片
	private MediaTakerGridView gvPhotos;
	private GridImageAdapter adp;
	private DatePickerDialog dpd;

	private B_Photo_Sql bPhotoDB;
	private B_MeterRead_Sql bllOff;
	private FileTask fileTask;

	/**
	 * Record being edited: loaded in initData, changed by the listeners and written back on save.
	 */
	private MeterReadE meter;
	private View llUnit;
	private TextView tvUnit;
	/**
	 * 用户选择
	 */
	private final int SELECTUSER = 10;
	/**
	 * 表类型，默认是0
	 */
	private int mTableType;
	/**
	 * Result of the ID query; only its first entry is used.
	 */
	private List<MeterReadE> lstMeter = new ArrayList<MeterReadE>();
	/**
	 * Return-code holder passed to the initial query.
	 */
	private ReturnCodeE rc = new ReturnCodeE();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_meterread_detail);
		// 初始化数据
		mTableType = getIntent()
				.getIntExtra(EXTRA_TABLE_TYPE, 0);
		// 照片类型,根据表类型区分
		FILE_KIND = (short) (mTableType == 0 ? 102 : 103);
		// Built only after the table type is read, because the data layer takes that type as a
		// constructor argument.
		bllOff = new B_MeterRead_Sql(this, mTableType);
		// initView must run before initData, since bindData writes into the views found there.
		initView();
		initData();
	}

	private void initView() {

		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);

		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		txvTopOp = (TextView) findViewById(R.id.txvTopOp);

		txvTopTitle.setText("仪表抄表");
		txvTopOp.setText("保存");

		// 表ID
		txvMeterID = (TextView) findViewById(R.id.txvMeterID);
		// 表类型
		txvMeterTypeName = (TextView) findViewById(R.id.txvMeterTypeName);
		// 归属房屋
		txvHouseName = (TextView) findViewById(R.id.txvHouseName);
		// 上期读数
		txvLastReadDegree = (TextView) findViewById(R.id.txvLastReadDegree);
		// 上期用量
		txvLastUseDegrees = (TextView) findViewById(R.id.txvLastUseDegrees);
		// 上期读表日期
		txvLastReadDate = (TextView) findViewById(R.id.txvLastReadDate);
		// 用量
		txvUseDegrees = (TextView) findViewById(R.id.txvUseDegrees);
		// 本期读表日期
		txvCurrentReadDate = (TextView) findViewById(R.id.txvCurrentReadDate);

		txvReaderUserName = (TextView) findViewById(R.id.txvReaderUserName);
		// 本期读数
		txtCurrentReadDegree = (PreImeEditText) findViewById(R.id.txtCurrentReadDegree);
		txtCurrentReadDegree.initImplements(MeterReadDetail.this);
		// 读数加减一
		txvSmall = (TextView) findViewById(R.id.txvSmall);
		txvBig = (TextView) findViewById(R.id.txvBig);
		// 附件下载
		imgDown = (ImageButton) findViewById(R.id.imgDown);
		// 图片
		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
		// 表字
		llUnit = findViewById(R.id.ll_unit);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		// The unit row is shown only for table type 1, matching bindData, which sets its text only
		// in that case.
		llUnit.setVisibility(mTableType == 1 ? View.VISIBLE : View.GONE);
	}

	private void initData() {
		GetListByQueryE query = new GetListByQueryE();
		// The condition is a raw fragment starting with "and"; a missing ID extra gives ID = 0.
		query.Condition = "and ID = " + getIntent().getLongExtra("ID", 0);
		lstMeter = bllOff.GetByQuery(query, rc);
		// With no record, the dialog closes the activity on confirm, and the return skips binding
		// and photo setup, so meter, adp and bPhotoDB stay unset.
		if (lstMeter == null || lstMeter.isEmpty()) {
			showConfirmDialog("提醒", "您尚未下载或没有此仪表记录", "确定", null, true,
					new BaseActivity.OnDialogListener() {
						@Override
						public void confirm() {
							finish();
						}

						@Override
						public void cancel() {
						}
					});

			return;
		}
		meter = lstMeter.get(0);
		bindData();
		initFileView();
	}

	/**
	 * 初始化照片
	 */
	private void initFileView() {
		bPhotoDB = new B_Photo_Sql(this);
		// Names of photos already stored locally for this meter and photo kind.
		List<String> lstPhotoName = bPhotoDB.GetPhotoNameList(meter.ID,
				FILE_KIND);
		adp = new GridImageAdapter(this, lstPhotoName);
		gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp);
		// On a finished download, the new names are appended to the adapter and the download
		// button is swapped for the grid.
		fileTask = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {

			@Override
			public void onSucc(List<String> lstNames) {
				adp.addItems(lstNames);
				adp.notifyDataSetChanged();
				imgDown.setVisibility(View.GONE);
				gvPhotos.setVisibility(View.VISIBLE);
			}
		}, null);
		// No expected files shows the grid; a local count that differs from FileCount shows the
		// download button instead, for example FileCount 3 with 1 local photo; equal counts show
		// the grid.
		if (meter.FileCount == 0)
			// 此任务没有照片
			gvPhotos.setVisibility(View.VISIBLE);
		else if (lstPhotoName.size() != meter.FileCount)
			// 照片没有下载 FileCount
			imgDown.setVisibility(View.VISIBLE);
		else
			// 已经下载照片
			gvPhotos.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unparsable or empty text falls back to LastReadDegree, giving zero use; for example,
		// last 120.5 and typed 130 give UseDegrees 9.5, shown through Utils.getRound with 4.
		txtCurrentReadDegree.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					meter.CurrentReadDegree = Double
							.valueOf(txtCurrentReadDegree.getText()
									.toString().trim());
				} catch (Exception e) {
					// 输入数值不合法
					meter.CurrentReadDegree = meter.LastReadDegree;
				}
				meter.UseDegrees = meter.CurrentReadDegree
						- meter.LastReadDegree;
				txvUseDegrees.setText(Utils.getRound(meter.UseDegrees, 4));
			}
		});
		// 按钮对应的上下加减
		txvSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus one stops at LastReadDegree: current 100.5 with last 100 sets 100. Setting
				// the text fires the watcher, which updates meter.
				if (meter.CurrentReadDegree - 1 >= meter.LastReadDegree)
					txtCurrentReadDegree.setText(Utils.getRound(
							meter.CurrentReadDegree - 1, 4));
				else
					txtCurrentReadDegree.setText(Utils.getRound(
							meter.LastReadDegree, 4));
			}
		});
		txvBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus one stops at MaxDegree in the same way, again updating meter through the
				// watcher.
				if (meter.CurrentReadDegree + 1 <= meter.MaxDegree)
					txtCurrentReadDegree.setText(Utils.getRound(
							meter.CurrentReadDegree + 1, 4));
				else
					txtCurrentReadDegree.setText(Utils.getRound(meter.MaxDegree,
							4));
			}
		});
		// 本期读表日期
		txvCurrentReadDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog();
			}
		});
		txvReaderUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent userIntent = new Intent(MeterReadDetail.this,
						TaskUserSelect.class);
				userIntent.putExtra("isUserSelect", true);
				startActivityForResult(userIntent, SELECTUSER);
			}
		});

		// 保存
		lnlTopOp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This check is needed because empty text makes the watcher set the current
				// reading to the last one with zero use, which would pass the checks below.
				if (txtCurrentReadDegree.getText().toString().trim().isEmpty()) {
					toastShow("请输入本期读数！", Toast.LENGTH_SHORT);
					return;
				}
				// Negative use means the current reading is below the last; the field is reset to
				// the last reading.
				if (meter.UseDegrees < 0) {
					txtCurrentReadDegree.setText(Utils.getRound(
							meter.LastReadDegree, 4));
					toastShow("本期读数不能小于上期读数！", Toast.LENGTH_SHORT);
					return;
				}
				// This compares the reading against MaxDegree, as the +1 button caps the reading
				// itself at MaxDegree.
				if (meter.CurrentReadDegree > meter.MaxDegree) {
					txtCurrentReadDegree.setText(Utils.getRound(meter.MaxDegree,
							4));
					toastShow("本期读数不能大于仪表回程！", Toast.LENGTH_SHORT);
					return;
				}
				// The photo record is keyed by the meter ID for both client and server IDs and
				// marked as not uploaded.
				PhotoE propertyFile = new PhotoE();
				propertyFile.ClientTableID = meter.ID;
				propertyFile.ServerTableID = meter.ID;
				propertyFile.IsUpLoad = 0;
				propertyFile.FileKind = FILE_KIND;
				// A failed photo save is only reported: the meter is still saved, with FileCount
				// left at its old value.
				ReturnCodeE rc = bPhotoDB.Save(propertyFile, adp.getFileNames());
				if (rc.Code < 0) {
					toastShow("附件保存失败！", Toast.LENGTH_SHORT);
				} else {
					meter.FileCount = adp.getFileNames().size();
				}
				// Clearing IsClosing makes the next bindData for table type 0 keep this reading as
				// current instead of rolling it into the last period.
				meter.IsClosing = 0;
				rc = bllOff.updateMeter(meter, 0, rc);
				if (rc.Code < 0) {
					toastShow("保存失败！", Toast.LENGTH_SHORT);
				} else {
					setResult(RESULT_OK);
					finish();
				}

			}
		});

		// 下载照片
		imgDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Local photo rows for this meter and kind are deleted and the adapter emptied
				// first, so the success callback refills the grid rather than adding duplicates.
				bPhotoDB.delete(meter.ID, FILE_KIND, new ReturnCodeE());
				adp.RemoveAll();
				fileTask.downloadByFileID(meter.ID, meter.FileID, FILE_KIND);
			}
		});
	}

	@Override
	public void onClearFocus(EditText edtTemp, String txtTemp) {
		// Empty text is left alone; any other text is replaced with meter's reading through
		// Utils.getRound with 4, so text the watcher could not parse shows the last reading again.
		if (txtTemp.isEmpty()) {
			return;
		}
		txtCurrentReadDegree.setText(Utils.getRound(meter.CurrentReadDegree, 4));
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		// 表ID
		txvMeterID.setText(meter.MeterID);
		// 表类型
		txvMeterTypeName.setText(meter.MeterTypeName);
		// 归属房屋
		txvHouseName.setText(meter.HouseName);

		if (mTableType == 1) {
			// 表字
			tvUnit.setText(meter.Unit);
		}
		// 本期数据转为上期，并初始化本期
		if (meter.IsClosing == 1 || mTableType == 1) {

			meter.LastReadDegree = meter.CurrentReadDegree;
			meter.LastUseDegrees = meter.UseDegrees;
			meter.LastReadDate = meter.CurrentReadDate;

			meter.UseDegrees = 0;
			meter.CurrentReadDate = DataUtils.getDateStrFormat(new Date(),
					"yyyy-MM-dd");
			// 本期读表人
			meter.ReaderUserName = LocalStoreSingleton.getInstance()
					.getUserName();
			meter.ReaderID = LocalStoreSingleton.getInstance().getUserId();
		} else {
			// Otherwise the record's own date is kept, and the date field is disabled with its
			// icon removed.
			txvCurrentReadDate.setEnabled(false);
			txvCurrentReadDate.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		}

		// 上期读数
		txvLastReadDegree.setText(Utils.getRound(meter.LastReadDegree, 4));
		// 上期用量
		txvLastUseDegrees.setText(Utils.getRound(meter.LastUseDegrees, 4));
		// 上期读表日期
		txvLastReadDate.setText(meter.LastReadDate);

		// 本期读表数
		txtCurrentReadDegree
				.setText(meter.IsClosing == 1 ? "" : Utils.getRound(
						meter.CurrentReadDegree, 4));
		// 用量
		txvUseDegrees.setText(Utils.getRound(meter.UseDegrees, 4));
		// 本期读表日期
		txvCurrentReadDate.setText(meter.CurrentReadDate);
		// 本期读表人
		txvReaderUserName.setText(meter.ReaderUserName);
	}

	private void showDatePickerDialog() {
		// The parsed current date seeds the picker and is changed in place in the callback.
		final Date CurrentReadDate = DataUtils.getDate(meter.CurrentReadDate,
				"yyyy-MM-dd");
		dpd = new DatePickerDialog(MeterReadDetail.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				// The day is set to 1 before year and month so that a day beyond the new month's
				// length, such as 31 when moving to a 30-day month, does not roll the date forward
				// before the real day is set.
				CurrentReadDate.setDate(1);
				CurrentReadDate.setYear(year - 1900);
				CurrentReadDate.setMonth(monthOfYear);
				CurrentReadDate.setDate(dayOfMonth);
				meter.CurrentReadDate = DataUtils.getDateStrFormat(
						CurrentReadDate, "yyyy-MM-dd");
				txvCurrentReadDate.setText(meter.CurrentReadDate);
			}
		}, CurrentReadDate.getYear() + 1900, CurrentReadDate.getMonth(),
				CurrentReadDate.getDate());
		DatePicker picker = dpd.getDatePicker();
		// 最小日期为上期读表日期
		picker.setMinDate(DataUtils.getDate(meter.LastReadDate, "yyyy-MM-dd")
				.getTime());
		picker.setMaxDate(new Date().getTime());
		dpd.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The grid is given every result to pick up captured media before the user selection is
		// handled.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
		switch (requestCode) {
			case SELECTUSER:
				if (resultCode == RESULT_OK) {
					// The UserID extra must be positive; otherwise a failure toast is shown and
					// the reader stays unchanged.
					long userid = data.getIntExtra("UserID", 0);
					if (userid > 0) {
						meter.ReaderID = userid;
						meter.ReaderUserName = data.getStringExtra("UserName");
						txvReaderUserName.setText(meter.ReaderUserName);
					} else
						toastShow("处理失败！", Toast.LENGTH_SHORT);
				}
				break;
		}
	}
}
