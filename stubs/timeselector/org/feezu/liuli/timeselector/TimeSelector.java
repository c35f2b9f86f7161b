/*
 * Stand-in for the TimeSelector library (org.feezu.liuli.timeselector), which no registry here
 * serves. Only the members the app calls: a dialog in which the user picks a date, and a time
 * unless the mode is YMD, between start and end ("yyyy-MM-dd HH:mm"), handed on in that format.
 */
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeSelector {

	public enum MODE { YMD, YMDHM }

	public interface ResultHandler {
		void handle(String time);
	}

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private final Context context;
	private final ResultHandler handler;
	private final Date start;
	private final Date end;
	private MODE mode = MODE.YMDHM;

	public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.context = context;
		this.handler = resultHandler;
		try {
			start = format.parse(startDate);
			end = format.parse(endDate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not yyyy-MM-dd HH:mm: " + e.getMessage());
		}
	}

	public void setMode(MODE mode) {
		this.mode = mode;
	}

	public void show() {
		final DatePicker datePicker = new DatePicker(context);
		datePicker.setMinDate(start.getTime());
		datePicker.setMaxDate(end.getTime());
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		if (mode != MODE.YMD) {
			layout.addView(timePicker);
		}
		new AlertDialog.Builder(context).setView(layout).setNegativeButton("取消", null)
				.setPositiveButton("确定", (dialog, which) -> {
					Calendar chosen = Calendar.getInstance();
					chosen.clear();
					chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					if (mode != MODE.YMD) {
						chosen.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
						chosen.set(Calendar.MINUTE, timePicker.getMinute());
					}
					Date time = chosen.getTime();
					time = time.before(start) ? start : time.after(end) ? end : time;
					handler.handle(format.format(time));
				}).show();
	}
}
