/*
 * Map screen that starts and stops track recording through TraceOperateUtil, showing the start
 * time and a running duration. The action button toggles recording. The listener callbacks then
 * update the button and timer, and stopping opens TrackQueryActivity with the start and end times
 * in milliseconds. The duration is refreshed once a second by a Runnable posted on mHandler and is
 * removed when recording stops or the screen is destroyed.
 */
package com.brirador.wygljava.activity.trace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.agent.util.trace.TraceOperateUtil;
import com.brirador.wygljava.agent.util.trace.TraceUtil;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 轨迹监控界面
 */
public class TracingActivity extends BaseActivity {

	/** 标题栏 */
	private HomeTitleBar titleBar;
	/** 地图View */
	private MapView mapView;
	/** 轨迹操作工具类 */
	private TraceOperateUtil traceOperateUtil;
	/** start or stop */
	private ImageView btnAction;
	/** 开始时间 */
	private TextView txvStartTime;
	/** 运行时长 */
	private TextView txvDuration;
	/** 我的位置 */
	private ImageView imvMyLocation;

	/** 开始时间 */
	private long startTime;
	/** 运行时长 */
	private long duration;
	/**
	 * Reused timer tick; it is null whenever no timer is running.
	 */
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_trace_tracing);

		// Initializes the trace SDK only when no track configuration exists yet.
		if (TraceUtil.getInstance(this).trackConf == null) {
			TraceOperateUtil.initSDK(GlobalApplication.getInstance().getApplicationContext());
		}
		initView();
		initData();
		initListener();
	}

	private void initView() {
		titleBar = (HomeTitleBar) this.findViewById(R.id.titleBar);
		titleBar.setCenterTitle("定位轨迹");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		titleBar.setRightBtnVisibleXZ(View.VISIBLE);
		titleBar.setRightBtnTextXZ("历史");

		mapView = (MapView) findViewById(R.id.mapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
		// Pads the map view's second child 60 dp at the bottom.
		mapView.getChildAt(1).setPadding(0, 0, 0, Utils.dp2px(this, 60));

		btnAction = (ImageView) this.findViewById(R.id.btnAction);
		txvStartTime = (TextView) this.findViewById(R.id.txvStartTime);
		txvDuration = (TextView) this.findViewById(R.id.txvDuration);
		imvMyLocation = (ImageView) this.findViewById(R.id.imvMyLocation);
	}

	private void initData() {
		traceOperateUtil = TraceOperateUtil.getInstance(this);
		// The map view must be attached before setBtnActionStyle reads the started state, which
		// may start the timer.
		traceOperateUtil.setMapView(mapView);
		setBtnActionStyle();
	}

	private void initListener() {
		titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {

			@Override
			public void onAction() {
				Intent intent = new Intent(TracingActivity.this, TrackQueryActivity.class);
				TracingActivity.this.startActivity(intent);
			}
			
		});
		
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only issues the request; the button and timer are updated later in the
				// callbacks.
				if (traceOperateUtil.isStarted()) {
					traceOperateUtil.stop();
				} else {
					traceOperateUtil.start();
				}
			}
		});

		traceOperateUtil.setOnTraceOperateListener(new TraceOperateUtil.OnTraceOperateListener() {

			@Override
			public void onStopGatherCallback() {

			}

			@Override
			public void onStopTraceCallback() {
				// Shows the start icon and stops the timer before leaving for the query screen.
				setBtnActionStyle();

				long endTime = Calendar.getInstance().getTimeInMillis();
				Intent intent = new Intent(TracingActivity.this, TrackQueryActivity.class);
				// startTime is the value last read in setStartTime, so the query covers the
				// recorded run up to now.
				intent.putExtra("StartTime", startTime);
				intent.putExtra("EndTime", endTime);
				TracingActivity.this.startActivity(intent);
			}

			@Override
			public void onStartTraceCallback() {
			}

			@Override
			public void onStartGatherCallback() {
				// Once gathering starts, the button shows the stop icon and the start time and
				// timer begin.
				setBtnActionStyle();
			}
		});

		imvMyLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				traceOperateUtil.moveToMyLocation();
			}
		});
	}

	private void setBtnActionStyle() {
		if (traceOperateUtil.isStarted()) {
			btnAction.setImageResource(R.drawable.play_stop);
			setStartTime();
			setDuration();

		} else {
			btnAction.setImageResource(R.drawable.play_start);
			stopTiming();
		}
	}

	private void setStartTime() {
		// Reads the start time from TraceOperateUtil so a resumed screen shows the real start of
		// an ongoing run.
		startTime = traceOperateUtil.getStartTime();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String startTimeStr = sdf.format(new Date(startTime));
		txvStartTime.setText(startTimeStr);
	}

	private void setDuration() {
		if (runnable == null) {
			runnable = new Runnable() {
				@Override
				public void run() {
					long endTime = Calendar.getInstance().getTimeInMillis();
					// Elapsed time is recomputed from startTime on each tick rather than counted
					// up. For example, 3725000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05".
					duration = endTime - startTime;
					long hour = duration / (60 * 60 * 1000);
					long minute = (duration - hour * (60 * 60 * 1000)) / (60 * 1000);
					long second = (duration - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;

					// Each part is zero-padded to two digits; 100 or more hours print three hour
					// digits.
					String durationStr = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":"
							+ (second < 10 ? "0" : "") + second;
					txvDuration.setText(durationStr);

					// The tick posts itself again, giving one update per second until removed.
					mHandler.postDelayed(this, 1000);
				}
			};
		}
		// A zero delay makes the first tick show at once.
		mHandler.postDelayed(runnable, 0);
	}

	private void stopTiming() {
		if (mHandler != null && runnable != null) {
			mHandler.removeCallbacks(runnable);
			// Cleared so the next setDuration builds a fresh tick.
			runnable = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		traceOperateUtil.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		traceOperateUtil.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the trace helper and stops the timer before the base class is torn down.
		traceOperateUtil.clear();
		stopTiming();
		super.onDestroy();
	}
}
