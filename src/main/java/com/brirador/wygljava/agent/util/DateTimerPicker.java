/*
 * Shows the platform date and time dialogs. pick() opens a date dialog whose callback writes into
 * a shared Date and then opens a time dialog; that dialog completes the Date and passes it to the
 * listener as "yyyy-MM-dd HH:mm". pickDate() shows a date-only dialog with its own buttons and
 * writes the choice into the caller's Calendar. In both, a bound is applied only when it is
 * non-negative, and a bound the picker rejects is printed and skipped. pick() uses the
 * constructor's fields, while pickDate() takes everything as parameters.
 */
package com.brirador.wygljava.agent.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DateTimerPicker {
	private Context context;
	private String initTime;
	private long minMilliseconds;
	private long maxMilliseconds;

	private OnSelectedListener listener;

	public interface OnSelectedListener {
		public void onSelected(String selectItem);
	}

	public DateTimerPicker(Context context, String initTime, long minMilliseconds, long maxMilliseconds,
			OnSelectedListener listener) {
		this.context = context;
		this.initTime = initTime;
		this.listener = listener;

		this.minMilliseconds = minMilliseconds;
		this.maxMilliseconds = maxMilliseconds;
	}

	public DateTimerPicker() {
	}

	public void pick() {
		Date date = null;
		// When initTime is null, or its parsed Date's getYear() is 8099, the dialogs start from
		// the current time instead.
		if (initTime != null && DataUtils.getDate(initTime).getYear() != 8099) {
			date = DataUtils.getDate(initTime);
		} else {
			date = new Date();
		}

		// A single Date is mutated by both callbacks, so the time dialog adds hours and minutes to
		// the day picked just before.
		final Date date2 = date;
		// Built before the date dialog so the date callback can show it; the true flag selects
		// 24-hour mode.
		final TimePickerDialog timePickerDialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						date2.setHours(hourOfDay);
						date2.setMinutes(minute);

						String strTime = DataUtils.getDateStrFormat(date2, "yyyy-MM-dd HH:mm");
						// The listener fires only from the time dialog, so dismissing either
						// dialog reports nothing.
						listener.onSelected(strTime);
					}
				}, date.getHours(), date.getMinutes(), true);

		final DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Resetting the day to 1 first avoids rollover. If the date is 31 January and 15
				// February is picked, setting the month while the day is still 31 would give 3
				// March, and setDate(15) would then leave 15 March.
				date2.setDate(1);
				date2.setYear(year - 1900);
				date2.setMonth(monthOfYear);
				date2.setDate(dayOfMonth);

				timePickerDialog.show();
			}
		}, date.getYear() + 1900, date.getMonth(), date.getDate());

		// A negative value means no limit; 0 is still applied as a bound.
		if (minMilliseconds >= 0) {
			try {
				dateDialog.getDatePicker().setMinDate(minMilliseconds);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		if (maxMilliseconds >= 0) {
			try {
				dateDialog.getDatePicker().setMaxDate(maxMilliseconds);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		dateDialog.show();
	}

    /**
     * 选择日期
     */
	public void pickDate(final Context context, final Calendar selectTime, long minMilliseconds, long maxMilliseconds, final OnSelectedDateListener listener) {
        // No date-set listener is passed; the positive button reads the picker directly instead.
        final DatePickerDialog pickerDialog = new DatePickerDialog(context, null, selectTime.get(Calendar.YEAR), selectTime
                .get(Calendar.MONTH), selectTime.get(Calendar.DAY_OF_MONTH));
        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DatePicker datePicker = pickerDialog.getDatePicker();
                // Only year, month and day are set, so the Calendar keeps its earlier time-of-day
                // fields.
                selectTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // The listener receives the same Calendar instance the caller passed in.
                listener.onSelected(selectTime);
            }
        });

        if (minMilliseconds >= 0) {
			try {
				pickerDialog.getDatePicker().setMinDate(minMilliseconds);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		if (maxMilliseconds >= 0) {
			try {
				pickerDialog.getDatePicker().setMaxDate(maxMilliseconds);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		pickerDialog.show();
	}

	public interface OnSelectedDateListener {
		void onSelected(Calendar selectedTime);
	}
}
