/*
 * Opens a full-screen drawing pad with a 45dp button bar below it, which holds back, clear and
 * confirm buttons. Confirm shows a loading HUD and renders the drawing to a bitmap on a worker
 * thread. It writes the bitmap as an 80-quality JPEG into a dated folder. It then posts back to
 * the UI thread, which returns the path as the "FilePath" result extra, passes it to the static
 * callback and finishes. Errors are posted back as a HUD message, and the activity stays open.
 */
package com.brirador.wygljava.views.basic_views.palette;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import info.qualetro.simplehud.SimpleHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaletteActivity extends Activity {

	/**
	 * Static so that draw() can hand the callback to the instance the system creates. finish()
	 * clears it, so only the first finish of a session reaches onSuccess.
	 */
	private static Callback callback;
	private PaletteView paletteView;
	private int matchParent = LinearLayout.LayoutParams.MATCH_PARENT;

	public static void draw(Context context, Callback callback) {
		context.startActivity(new Intent(context, PaletteActivity.class));
		PaletteActivity.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		setView(layout);

		setContentView(layout, new LinearLayout.LayoutParams(matchParent, matchParent));
	}

	private void setView(ViewGroup layout) {
		paletteView = new PaletteView(this);
		LinearLayout buttonView = new LinearLayout(this);
		buttonView.setBackgroundColor(Color.parseColor("#E6E6E6"));
		buttonView.setOrientation(LinearLayout.HORIZONTAL);

		setButtonView(buttonView);

		// A height of 0 with weight 1 lets the drawing area take all the height the divider and
		// the button bar leave.
		layout.addView(paletteView, new LinearLayout.LayoutParams(matchParent, 0, 1));
		addDivider(layout, true);
		layout.addView(buttonView, new LinearLayout.LayoutParams(matchParent, Utils.dp2px(this, 45)));
	}

	private void setButtonView(ViewGroup layout) {
		addButton(layout, "返回", new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
		addDivider(layout, false);
		addButton(layout, "清除", new Runnable() {
			@Override
			public void run() {
				paletteView.clear();
			}
		});
		addDivider(layout, false);
		addButton(layout, "确定", new Runnable() {
			@Override
			public void run() {
				drawFinish();
			}
		});
	}

	private void addButton(ViewGroup layout, String text, final Runnable runnable) {
		final int color = Color.parseColor("#E6E6E6");
		final int focusColor = Color.parseColor("#D6D6D6");
		Button button = new Button(this);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.parseColor("#666666"));
		button.setBackgroundColor(color);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (runnable != null) runnable.run();
			}
		});
		// Only swaps the pressed colour. It returns false, so the click listener still receives
		// the click.
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(focusColor);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundColor(color);
						break;
				}
				return false;
			}
		});
		// Width 0 with weight 1 gives each of the three buttons an equal share of the bar.
		layout.addView(button, new LinearLayout.LayoutParams(0, matchParent, 1));
	}

	private void addDivider(ViewGroup layout, boolean like) {
		View divider = new View(this);
		divider.setBackgroundColor(Color.parseColor("#CCCCCC"));
		layout.addView(divider, new LinearLayout.LayoutParams(like ? matchParent : 1, like ?  1 : matchParent));
	}

	private void drawFinish() {
		SimpleHUD.showLoadingMessage(this, "处理中,请稍候...", false, false);
		// Created on the UI thread, so the posted results run there even though saving happens on
		// the worker thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = paletteView.buildBitmap();
				// A null bitmap from buildBitmap is reported as a save failure and no file is
				// created.
				if (bitmap != null) {
					File file = getFile();
					try {
						FileOutputStream output = new FileOutputStream(file);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
						} finally {
							// The stream is closed even if compress throws; the exception then
							// reaches the catch below and shows its message.
							output.close();
						}
						bitmap.recycle();
						System.gc();
						saveSuccess(handler, file.getAbsolutePath());
					} catch (Exception e) {
						showError(handler, e.getMessage());
					}
				} else {
					showError(handler, "保存失败");
				}
			}
		}).start();
	}

	private void saveSuccess(Handler handler, final String filePath) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SimpleHUD.dismiss();
				Intent intent = new Intent();
				intent.putExtra("FilePath", filePath);
				// The result is set before finish, so a caller waiting on an activity result
				// receives the path.
				setResult(RESULT_OK, intent);
				if (callback != null) {
					callback.onSuccess(filePath);
				}
				finish();
			}
		});
	}

	private void showError(Handler handler, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SimpleHUD.showErrorMessage(PaletteActivity.this, msg);
			}
		});
	}

	/**
	 * Saves to PARENT_PATH/BriraDor/TakePhoto/<yyyyMM>/IMG_<yyyyMMdd_HHmmss>.jpg. Names have
	 * one-second resolution, so two saves in the same second share a file and the later one
	 * overwrites it.
	 */
	private File getFile() {
		// One Date feeds both the folder and the file name, so a save at a month boundary cannot
		// land in the wrong month's folder.
		Date date = new Date();
		File file = new File(Constants.PARENT_PATH + "BriraDor" + File.separator + "TakePhoto"
				+ File.separator + new SimpleDateFormat("yyyyMM").format(date) + File.separator);
		if (!file.exists()) {
			file.mkdirs();
		}

		return new File(file, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date) + ".jpg");
	}

	@Override
	public void finish() {
		// Drops the static reference so a finished activity's callback is not kept or called
		// again.
		callback = null;
		super.finish();
	}

	public interface Callback {
		void onSuccess(String filePath);
	}
}
