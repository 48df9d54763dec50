/*
 * Shows a walking history track on a map for a chosen time range. Start and end times come from
 * intent extras or default to today's midnight and the current minute, and the track is queried as
 * soon as the screen opens. queryHistoryTrack sends one reused HistoryTrackRequest page by page.
 * The listener adds each non-zero point to trackPoints and either asks for the next page or draws
 * the whole list. Picking a new time only updates the labels; the button starts a fresh query.
 */
package com.brirador.wygljava.activity.trace;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.agent.util.trace.TraceCommonUtil;
import com.brirador.wygljava.agent.util.trace.TraceMapUtil;
import com.brirador.wygljava.agent.util.trace.TraceUtil;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackQueryActivity extends BaseActionBarActivity {

	private HomeTitleBar titleBar;
	private MapView mapView;
	private ImageView imvMyLocation;
	private TextView txvStartTime,txvEndTime;
	private Button btnAction;
	
	/**
	 * Held in milliseconds for the pickers and labels; divided by 1000 when put on the request.
	 */
	private long startTime, endTime; // 开始时间、结束时间
	/**
	 * One-based page counter; a fresh query resets it to 1, and each extra page request raises it
	 * by one.
	 */
	private int pageIndex = 1;
	/**
	 * With a total of 12000 points: page 1 sees 12000 > 5000 and asks for page 2, which sees 12000
	 * > 10000 and asks for page 3, which sees 12000 > 15000 is false and draws.
	 */
	private int pageSize = 5000;
	private SortType sortType = SortType.asc;
	/**
	 * Collects map-ready points across all pages of one query, so a fresh query must clear it
	 * first.
	 */
	private List<LatLng> trackPoints;
	private TraceMapUtil mapUtil;
	private TraceUtil traceUtil;
	
	/**
	 * Built lazily on the first query and then reused; later queries change only the page index
	 * and time range.
	 */
	private HistoryTrackRequest historyTrackRequest;
	private OnTrackListener mTrackListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_trace_track_query);
		
		// Order matters: the listeners need the views from initView, and initData starts a query
		// that uses mTrackListener.
		initView();
		initListener();
		initData();
	}
	
	private void initView() {
		titleBar = (HomeTitleBar) this.findViewById(R.id.titleBar);
		titleBar.setCenterTitle("历史轨迹");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mapView = (MapView) this.findViewById(R.id.mapView);
		mapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
		// Adds 60dp of bottom padding to the map's child at index 1, so this relies on MapView's
		// child order.
		mapView.getChildAt(1).setPadding(0, 0, 0, Utils.dp2px(this,60));
		imvMyLocation = (ImageView) this.findViewById(R.id.imvMyLocation);
		txvStartTime = (TextView) this.findViewById(R.id.txvStartTime);
		txvEndTime = (TextView) this.findViewById(R.id.txvEndTime);
		btnAction = (Button) this.findViewById(R.id.btnAction);
	}
	
	private void initData() {
		traceUtil = TraceUtil.getInstance(this);
		mapUtil = TraceMapUtil.getInstance();
		mapUtil.init(mapView);
		mapUtil.setCenter(traceUtil);
		
		trackPoints = new ArrayList<>();
		
		// The short format drops the time, so startDate is today at midnight, while endDate is the
		// current time to the minute; intent extras override both.
		Date startDate = DataUtils.getDate(DataUtils.getNowToFormatShort(), "yyyy-MM-dd");
		Date endDate = DataUtils.getDate(DataUtils.getNowToFormatNormal(), "yyyy-MM-dd HH:mm");
		setQueryTime(getIntent().getLongExtra("StartTime", startDate.getTime()), getIntent().getLongExtra("EndTime", endDate.getTime()));
		// 查询历史轨迹
		queryHistoryTrack(true);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// 初始化轨迹监听器
		mTrackListener = new OnTrackListener() {

			@Override
			public void onHistoryTrackCallback(HistoryTrackResponse response) {
				int total = response.getTotal();
				// A non-zero status shows the service message, but the paging check below still
				// runs on the reported total.
				if (response.getStatus() != 0) {
					toastShow(response.getMessage(), Toast.LENGTH_SHORT);
				} else {
					if (total == 0){
						toastShow("未查询到轨迹", Toast.LENGTH_SHORT);
					} else {
						List<TrackPoint> points = response.getTrackPoints();
						if (null != points) {
							for (TrackPoint trackPoint : points) {
								// Points at zero latitude and longitude are skipped so they are
								// not drawn on the map.
								if (!TraceCommonUtil.isZeroPoint(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude())) {
									trackPoints.add(TraceMapUtil.convertTrace2Map(trackPoint.getLocation()));
								}
							}
						}
					}
				}
				// Compares the total with the number of points that the pages fetched so far could
				// hold to decide whether another page is needed.
				if (total > pageSize * pageIndex) {
					pageIndex++;
					queryHistoryTrack(false);
				} else {
					// Draws every collected page at once, passing the sort order the request used.
					mapUtil.drawHistoryTrack(trackPoints, sortType);
				}
			}

			@Override
			public void onDistanceCallback(DistanceResponse response) {
				// 里程信息查询不需要用到 
				super.onDistanceCallback(response);
			}

			@Override
			public void onLatestPointCallback(LatestPointResponse response) {
				// 最新点不需要用到 
				super.onLatestPointCallback(response);
			}
			
		};
		
		imvMyLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing before any point has loaded; otherwise it moves to the first point,
				// the earliest under ascending sort, and keeps the current zoom.
				if (!trackPoints.isEmpty()) {
					mapUtil.animateMapStatus(trackPoints.get(0), mapUtil.baiduMap.getMapStatus().zoom);
				}
			}
		});
		
		txvStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectQueryTime(startTime, "开始时间", new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
						// Only stores the new start and refreshes the labels; the track is queried
						// again only when btnAction is pressed.
						setQueryTime(millseconds, endTime);
					}
				});
			}
		});
		
		txvEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectQueryTime(endTime, "结束时间", new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
						setQueryTime(startTime, millseconds);
					}
				});
			}
		});
		
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a new query, dropping the earlier points and going back to page 1.
				queryHistoryTrack(true);
			}
		});
	}
	
	private void setQueryTime(long startTime, long endTime){
		this.startTime = startTime;
		this.endTime = endTime;
		txvStartTime.setText(getFormatTime(startTime));
		txvEndTime.setText(getFormatTime(endTime));
	}
	private void selectQueryTime(long defaultTime, String title, OnDateSetListener onDateSetListener) {
		DateTimerWheelPicker.showDateTimePicker(this, title, defaultTime, 0,0, onDateSetListener);
	}

	/**
	 * 查询历史轨迹
	 */
	private void queryHistoryTrack(boolean isResetPoints) {
		// True starts a new query; false continues the current one with the page index already
		// raised by the listener.
		if (isResetPoints){
			trackPoints.clear();
			pageIndex = 1;
		}
		// Settings that never change are set here only once; anything that changes between queries
		// must be set below this block.
		if (historyTrackRequest == null){
			historyTrackRequest = new HistoryTrackRequest();
			traceUtil.setRequest(historyTrackRequest);
			historyTrackRequest.setEntityName(traceUtil.entityName);
			historyTrackRequest.setPageSize(pageSize);
			// 设置里程填充方式为步行
			historyTrackRequest.setSupplementMode(SupplementMode.walking);
			historyTrackRequest.setSortType(sortType);
			// 设置轨迹坐标为百度经纬度坐标
			historyTrackRequest.setCoordTypeOutput(CoordType.bd09ll);
			// 设置纠偏处理
			historyTrackRequest.setProcessed(true);
			ProcessOption processOption = new ProcessOption();
			processOption.setTransportMode(TransportMode.walking);
			// 设置精度过滤
			processOption.setRadiusThreshold(0);
			processOption.setNeedDenoise(true);
			processOption.setNeedVacuate(true);
			processOption.setNeedMapMatch(true);
			historyTrackRequest.setProcessOption(processOption);
		}
		historyTrackRequest.setPageIndex(pageIndex);
		// The service takes times in seconds, so the millisecond fields are divided by 1000.
		historyTrackRequest.setStartTime(startTime/1000);
		historyTrackRequest.setEndTime(endTime/1000);
		
		traceUtil.mClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
	}
	
	private String getFormatTime(long timeInmillons){
		// The newline puts the date and the time on separate lines in each time label.
		return DataUtils.getDateStrFormat(new Date(timeInmillons), "yyyy-MM-dd\nHH:mm");
	}
	
	private long getTimeFromStr(String timeStr){
		return DataUtils.getDate(timeStr, "yyyy-MM-dd HH:mm").getTime();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards lifecycle events to the shared map helper so the map follows the activity's
		// state.
		mapUtil.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapUtil.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the map helper before the activity is torn down.
		mapUtil.clear();
		super.onDestroy();
	}
}
