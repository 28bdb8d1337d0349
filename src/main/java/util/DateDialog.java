/*
 * Dialog built entirely in code: a DatePicker, an optional 24-hour TimePicker and a confirm
 * button, stacked in a vertical layout inside a ScrollView. The constructor normalizes the
 * starting date through Calendar and seeds both pickers from it. On confirm, it passes the picked
 * values as strings to the listener, together with the caller's CallBack, and then dismisses
 * itself.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期（type为1时加上时间）选择框；点"确定"后把所选的年、月(1-12)、日、时、分以字符串交给PriorityListener
 */
public class DateDialog extends Dialog {

	/**
	 * Receives the confirmed values, with the month already shifted to 1-12.
	 */
	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day, String hour, String minute, CallBack back);
	}

	/** 调用方传入、原样交回给PriorityListener的回调 */
	public interface CallBack {
	}

	/**
	 * @param month 1-12；day可超出当月天数，顺延到下个月
	 * @param width 屏幕宽度，对话框取其九成
	 * @param type  1：选日期和时间；其他：只选日期，时、分为"0"
	 */
	public DateDialog(Context context, final PriorityListener listener, final CallBack back, int year, int month,
			int day, int width, int height, String title, final int type) {
		super(context);
		setTitle(title);

		Calendar c = Calendar.getInstance();
		// Starts from day 1 of the month (Calendar months are 0-based) and adds day - 1 days, so
		// an overflowing day rolls forward; for example, month 4 with day 31 becomes the 1st of
		// month 5. set(y, m, d) keeps the current time of day from getInstance, and that time
		// seeds the TimePicker below.
		c.set(year, month - 1, 1);
		c.add(Calendar.DAY_OF_MONTH, day - 1);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		final DatePicker datePicker = new DatePicker(context);
		// DatePicker also takes a 0-based month, so Calendar's MONTH passes straight through; no
		// change listener is attached.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		layout.addView(datePicker);

		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		// The time picker is always built and seeded but is added only for type 1.
		if (type == 1) {
			layout.addView(timePicker);
		}

		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For any type other than 1, hour and minute are reported as "0" whatever the
				// picker holds.
				String hour = type == 1 ? String.valueOf(timePicker.getCurrentHour()) : "0";
				String minute = type == 1 ? String.valueOf(timePicker.getCurrentMinute()) : "0";
				// getMonth() + 1 converts the month back to 1-12 for the listener.
				listener.refreshPriorityUI(String.valueOf(datePicker.getYear()),
						String.valueOf(datePicker.getMonth() + 1), String.valueOf(datePicker.getDayOfMonth()), hour,
						minute, back);
				dismiss();
			}
		});
		layout.addView(confirm);

		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(layout);
		setContentView(scrollView);
		// Width is 90% of the passed width using integer division, so 1080 becomes 972; the height
		// wraps the content.
		getWindow().setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
