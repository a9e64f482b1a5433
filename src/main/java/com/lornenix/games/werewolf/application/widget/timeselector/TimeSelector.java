/*
 * Shows a bottom dialog with year, month and day pickers for choosing a date between a start date
 * and an end date, and reports the choice as a yyyy-MM-dd string. The dialog and its views are
 * built once in the constructor. Each show() orders the range, derives the 1-based start and end
 * fields, rebuilds the picker lists around the current selection and attaches the listeners.
 * mSelectedCalender holds the choice: a year change rebuilds the months and then the days, a month
 * change rebuilds the days, and a day change only stores the day.
 */
package com.lornenix.games.werewolf.application.widget.timeselector;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.widget.timeselector.view.PickerView;
import com.lornenix.games.werewolf.tools.others.TimeFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器
 *
 */
public class TimeSelector {

	/**
	 * Month count used when the selected year is not the end year.
	 */
	private final int MAX_MONTH = 12;
	private final long ANIMATOR_DELAY = 10;
	private final long CHANGE_DELAY = 10;

	private Context mContext;
	private Dialog mDialog;
	private ArrayList<String> mYearArray;
	private ArrayList<String> mMonthArray;
	private ArrayList<String> mDayArray;
	private IResultCallback mResultCallback;
	private PickerView mYearPv;
	private PickerView mMonthPv;
	private PickerView mDayPv;
	private TextView mCancelTv;
	private TextView mSelectTv;
	private TextView mTitleTv;
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	private Calendar mSelectedCalender;
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;

	/**
	 * 初始化tiemselctor
	 *
	 * @param context
	 */
	public TimeSelector(Context context) {
		this.mContext = context;
		// All three calendars start at the current time, so with this constructor alone the range
		// is a single day.
		mStartCalendar = Calendar.getInstance();
		mEndCalendar = Calendar.getInstance();
		mSelectedCalender = Calendar.getInstance();
		initDialog();
		initView();
	}

	/**
	 * 初始化日期选择器
	 *
	 * @param context
	 * @param startDate	开始时间(yyyy-MM-dd)
	 * @param endDate		结束时间(yyyy-MM-dd)
	 */
	public TimeSelector(Context context, String startDate, String endDate) {
		this(context);
		mEndCalendar.setTime(TimeFormat.parse(endDate, "yyyy-MM-dd"));
		mStartCalendar.setTime(TimeFormat.parse(startDate, "yyyy-MM-dd"));
		// The selection starts at the start date; setSelected can move it before show().
		mSelectedCalender.setTime(mStartCalendar.getTime());
	}

	/**
	 * 初始化日期选择器
	 *
	 * @param context
	 * @param startDate	开始时间
	 * @param endDate		结束时间
	 */
	public TimeSelector(Context context, Date startDate, Date endDate) {
		this(context);
		mEndCalendar.setTime(endDate);
		mStartCalendar.setTime(startDate);
		mSelectedCalender.setTime(startDate);
	}

	/**
	 * 设置结果回调
	 *
	 * @param callback
	 */
	public void setResultCallback(IResultCallback callback) {
		mResultCallback = callback;
	}

	/**
	 * 显示日期选择器
	 */
	public void show() {
		// Swaps the calendars when the start is later than the end, so the year loop in initTimer
		// runs from the earlier year.
		if (mStartCalendar.getTime().getTime() > mEndCalendar.getTime().getTime()) {
			Calendar temp = mStartCalendar;
			mStartCalendar = mEndCalendar;
			mEndCalendar = temp;
		}
		initParameter();
		initTimer();
		addListener();
		mDialog.show();
	}

	private void initDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.time_dialog);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialog_selector);
			Window window = mDialog.getWindow();
			// The dialog sits at the bottom of the screen and fills its width.
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.option_dialog_anim);
		}
	}

	private void initView() {
		mYearPv = (PickerView) mDialog.findViewById(R.id.year_pv);
		mMonthPv = (PickerView) mDialog.findViewById(R.id.month_pv);
		mDayPv = (PickerView) mDialog.findViewById(R.id.day_pv);
		mCancelTv = (TextView) mDialog.findViewById(R.id.tv_cancle);
		mSelectTv = (TextView) mDialog.findViewById(R.id.tv_select);
		mTitleTv = (TextView) mDialog.findViewById(R.id.tv_title);
		mYearPv.setUnit(mContext.getString(R.string.time_selector_year));
		mMonthPv.setUnit(mContext.getString(R.string.time_selector_month));
		mDayPv.setUnit(mContext.getString(R.string.time_selector_day));
		mCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mSelectTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the selection formatted as yyyy-MM-dd. The callback is used directly, so
				// setResultCallback must be called before this button is tapped.
				mResultCallback.onResult(TimeFormat.format(mSelectedCalender.getTime(), "yyyy-MM-dd"));
				mDialog.dismiss();
			}
		});
	}

	private void initParameter() {
		mStartYear = mStartCalendar.get(Calendar.YEAR);
		// Calendar months are 0-based; adding 1 matches the 1-based labels in the pickers.
		mStartMonth = mStartCalendar.get(Calendar.MONTH) + 1;
		mStartDay = mStartCalendar.get(Calendar.DAY_OF_MONTH);
		mEndYear = mEndCalendar.get(Calendar.YEAR);
		mEndMonth = mEndCalendar.get(Calendar.MONTH) + 1;
		mEndDay = mEndCalendar.get(Calendar.DAY_OF_MONTH);
	}

	private void initTimer() {
		initArrayList();
		// Years run from the start year to the end year inclusive, so 2020 to 2022 gives three
		// entries.
		for (int i = mStartYear; i <= mEndYear; i++) {
			// 年
			mYearArray.add(String.valueOf(i));
		}
		int nowYear = mSelectedCalender.get(Calendar.YEAR);
		// Months always begin at 01, and only the end date caps them. For example, an end date of
		// 2024-06-15 with 2024 selected gives months 01 to 06.
		int maxMonth = nowYear == mEndYear ? mEndMonth : MAX_MONTH;
		for (int i = 1; i <= maxMonth; i++) {
			// 月
			String monthStr = formatTimeUnit(i);
			mMonthArray.add(monthStr);
		}
		int currentMonth = mSelectedCalender.get(Calendar.MONTH) + 1;
		int dayMax = mSelectedCalender.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The day list stops at the end day only in the end month of the end year. Otherwise it
		// uses the month's real length, such as 29 for February 2024.
		int maxDay = (nowYear == mEndYear && currentMonth == mEndMonth) ? mEndDay : dayMax;
		for (int i = 1; i <= maxDay; i++) {
			// 日
			String dayStr = formatTimeUnit(i);
			mDayArray.add(dayStr);
		}
		loadComponent();
	}

	private String formatTimeUnit(int unit) {
		// Pads to two digits (7 becomes "07", 12 stays "12") so values match the picker labels
		// when selecting by string.
		return unit < 10 ? "0" + String.valueOf(unit) : String.valueOf(unit);
	}

	private void initArrayList() {
		if (mYearArray == null) {
			mYearArray = new ArrayList<String>();
		}
		if (mMonthArray == null) {
			mMonthArray = new ArrayList<String>();
		}
		if (mDayArray == null) {
			mDayArray = new ArrayList<String>();
		}
		// The lists are reused, so they are cleared to keep a second show() from appending to the
		// first.
		mYearArray.clear();
		mMonthArray.clear();
		mDayArray.clear();
	}

	private void addListener() {
		mYearPv.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				mSelectedCalender.set(Calendar.YEAR, Integer.parseInt(text));
				monthChange();
			}
		});
		mMonthPv.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				// Month 0-11
				int day = mSelectedCalender.get(Calendar.DAY_OF_MONTH);
				// Moving the day to 1 before changing the month keeps a lenient Calendar from
				// rolling over; Jan 31 moved to February would otherwise land in March. The day is
				// then clamped, so min(31, 28) gives 28 for February 2023.
				mSelectedCalender.set(Calendar.DAY_OF_MONTH, 1);
				mSelectedCalender.set(Calendar.MONTH, Integer.parseInt(text) - 1);
				mSelectedCalender.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelectedCalender.getActualMaximum(Calendar.DAY_OF_MONTH)));
				dayChange();
			}
		});
		mDayPv.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				mSelectedCalender.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
			}
		});
	}

	/**
	 * 设置选择的时间
	 *
	 * @param year
	 * @param month 0-11
	 * @param day
	 */
	public void setSelected(int year, int month, int day) {
		// Takes a 0-based month, as Calendar does. The pickers show the change only at the next
		// show(), where the lists and selections are rebuilt.
		mSelectedCalender.set(year, month, day);
	}

	/**
	 * 设置选择的时间
	 *
	 * @param strDate yyyy-MM-dd
	 */
	public void setSelected(String strDate) {
		// An empty string, or one that TimeFormat returns null for, leaves the selection
		// unchanged.
		if (!TextUtils.isEmpty(strDate)) {
			Date date = TimeFormat.parse(strDate, "yyyy-MM-dd");
			if (date != null) {
				mSelectedCalender.setTime(date);
			}
		}
	}

	private void loadComponent() {
		mYearPv.setData(mYearArray);
		mMonthPv.setData(mMonthArray);
		mDayPv.setData(mDayArray);
		mYearPv.setSelected(String.valueOf(mSelectedCalender.get(Calendar.YEAR)));
		mMonthPv.setSelected(formatTimeUnit(mSelectedCalender.get(Calendar.MONTH) + 1));
		mDayPv.setSelected(formatTimeUnit(mSelectedCalender.get(Calendar.DAY_OF_MONTH)));
		excuteScroll();
	}

	private void excuteScroll() {
		// Scrolling is disabled for any list with a single entry.
		mYearPv.setCanScroll(mYearArray.size() > 1);
		mMonthPv.setCanScroll(mMonthArray.size() > 1);
		mDayPv.setCanScroll(mDayArray.size() > 1);
	}

	/**
	 * 计算剩余月份
	 */
	private synchronized void monthChange() {
		mMonthArray.clear();
		int currentYear = mSelectedCalender.get(Calendar.YEAR);
		int month = mSelectedCalender.get(Calendar.MONTH);
		int maxMonth = currentYear == mEndYear ? mEndMonth : MAX_MONTH;
		for (int i = 1; i <= maxMonth; i++) {
			mMonthArray.add(formatTimeUnit(i));
		}
		// month is 0-based, which also equals its position in the list because the list starts at
		// 01. If it lies past the last month allowed in the end year, it resets to January:
		// November (10) with end month 6 becomes 0.
		if (month > mMonthArray.size() - 1) {
			month = 0;
		}
		mMonthPv.setData(mMonthArray);
		mMonthPv.setSelected(month);
		mSelectedCalender.set(Calendar.MONTH, month);
		excuteAnimator(CHANGE_DELAY, mMonthPv);
		dayChange();
	}

	/**
	 * 计算剩余天数
	 */
	private synchronized void dayChange() {
		mDayArray.clear();
		int currentYear = mSelectedCalender.get(Calendar.YEAR);
		int month = mSelectedCalender.get(Calendar.MONTH) + 1;
		int day = mSelectedCalender.get(Calendar.DAY_OF_MONTH);
		int dayMax = mSelectedCalender.getActualMaximum(Calendar.DAY_OF_MONTH);
		int maxDay = (currentYear == mEndYear && month == mEndMonth) ? mEndDay : dayMax;
		for (int i = 1; i <= maxDay; i++) {
			mDayArray.add(formatTimeUnit(i));
		}
		// A day past the shortened list falls back to 1. For example, day 20 in June 2024 with an
		// end date of 2024-06-15 becomes 01.
		if (day > mDayArray.size()) {
			day = 1;
		}
		mDayPv.setData(mDayArray);
		mSelectedCalender.set(Calendar.DAY_OF_MONTH, day);
		mDayPv.setSelected(formatTimeUnit(day));
		excuteAnimator(CHANGE_DELAY, mDayPv);
	}

	/**
	 * 闪烁动画效果
	 *
	 * @param delay
	 * @param view
	 */
	private void excuteAnimator(long delay, View view) {
		// Blinks the picker: it fades out and back while growing to 1.3 and back, with all three
		// animations running together after the delay.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, 1f);
		AnimatorSet set = new AnimatorSet();
		set.play(alpha).with(scaleX).with(scaleY);
		set.setStartDelay(delay);
		set.start();
	}

	/**
	 * 设置选择按钮提示文字
	 *
	 * @param text
	 */
	public void setNextBtTip(String text) {
		mSelectTv.setText(text);
	}

	/**
	 * 设置标题
	 *
	 * @param text
	 */
	public void setTitle(String text) {
		mTitleTv.setText(text);
	}

	/**
	 * 设置是否循环
	 *
	 * @param yearLoop	年份
	 * @param monthLoop	月份
	 * @param dayLoop		天数
	 */
	public void setIsLoop(boolean yearLoop, boolean monthLoop, boolean dayLoop) {
		mYearPv.setIsLoop(yearLoop);
		mMonthPv.setIsLoop(monthLoop);
		mDayPv.setIsLoop(dayLoop);
	}

	public interface IResultCallback {
		void onResult(String strDate);
	}
}
