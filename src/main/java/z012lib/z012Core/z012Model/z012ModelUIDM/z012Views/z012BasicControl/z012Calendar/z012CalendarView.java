package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Calendar;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Calendar.custom.z012DayStyle;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 月历视图：标题（年月）、星期行和6行×7列的日期格，点击日期格触发oncheckeddate
 */
public class z012CalendarView extends z012ViewControl {

	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;

	/**
	 * 日历内容容器，enabled为false时不响应点击
	 */
	protected LinearLayout layContent;
	private TextView tvTitle;
	private TextView[] weekCells = new TextView[COLUMNS];
	private TextView[] dayCells = new TextView[ROWS * COLUMNS];
	private LinearLayout[] rows = new LinearLayout[ROWS + 2];

	// 当前显示月份的第一天
	private Calendar calShowMonth;
	// 选中的日期，未选中时为null
	private Calendar calSelected;

	public z012CalendarView(z012ViewBaseModel _model) {
		super(_model);
		InitializeComponent();
	}

	private void InitializeComponent() {
		Activity _activity = currentViewModel.currentPage.getCurrentActivity();
		calShowMonth = GetTodayDate();
		calShowMonth.set(Calendar.DAY_OF_MONTH, 1);

		layContent = new LinearLayout(_activity);
		layContent.setOrientation(LinearLayout.VERTICAL);

		// 标题行
		tvTitle = new TextView(_activity);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.BLACK);
		rows[0] = new LinearLayout(_activity);
		rows[0].addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layContent.addView(rows[0]);

		// 星期行
		rows[1] = new LinearLayout(_activity);
		rows[1].setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMNS; i++) {
			TextView _week = new TextView(_activity);
			_week.setGravity(Gravity.CENTER);
			_week.setText(WEEK_NAMES[i]);
			_week.setTextColor(Color.DKGRAY);
			weekCells[i] = _week;
			rows[1].addView(_week, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		layContent.addView(rows[1]);

		// 日期格
		for (int r = 0; r < ROWS; r++) {
			LinearLayout _row = new LinearLayout(_activity);
			_row.setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 0; c < COLUMNS; c++) {
				TextView _day = new TextView(_activity);
				_day.setGravity(Gravity.CENTER);
				_day.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						day_Click((Calendar) v.getTag());
					}
				});
				dayCells[r * COLUMNS + c] = _day;
				_row.addView(_day, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			rows[r + 2] = _row;
			layContent.addView(_row);
		}
		updateCalendar();
	}

	/**
	 * 今天的日期（时分秒清零）
	 */
	public Calendar GetTodayDate() {
		Calendar _today = Calendar.getInstance();
		clearTime(_today);
		return _today;
	}

	private static void clearTime(Calendar _cal) {
		_cal.set(Calendar.HOUR_OF_DAY, 0);
		_cal.set(Calendar.MINUTE, 0);
		_cal.set(Calendar.SECOND, 0);
		_cal.set(Calendar.MILLISECOND, 0);
	}

	private static boolean isSameDay(Calendar _a, Calendar _b) {
		return _a != null && _b != null && _a.get(Calendar.YEAR) == _b.get(Calendar.YEAR)
				&& _a.get(Calendar.DAY_OF_YEAR) == _b.get(Calendar.DAY_OF_YEAR);
	}

	public void setPrevMonthViewItem() {
		calShowMonth.add(Calendar.MONTH, -1);
		updateCalendar();
	}

	public void setNextMonthViewItem() {
		calShowMonth.add(Calendar.MONTH, 1);
		updateCalendar();
	}

	public void setPrevYearViewItem() {
		calShowMonth.add(Calendar.YEAR, -1);
		updateCalendar();
	}

	public void setNextYearViewItem() {
		calShowMonth.add(Calendar.YEAR, 1);
		updateCalendar();
	}

	/**
	 * 按当前显示的月份填充日期格，并用z012DayStyle的颜色标出今天和选中日期
	 */
	private void updateCalendar() {
		tvTitle.setText(calShowMonth.get(Calendar.YEAR) + "年" + (calShowMonth.get(Calendar.MONTH) + 1) + "月");
		Calendar _today = GetTodayDate();
		// 第一格为显示月份第一天所在星期的星期日
		Calendar _day = (Calendar) calShowMonth.clone();
		_day.add(Calendar.DAY_OF_MONTH, -(_day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		int _month = calShowMonth.get(Calendar.MONTH);
		for (TextView _cell : dayCells) {
			Calendar _cellDate = (Calendar) _day.clone();
			_cell.setTag(_cellDate);
			_cell.setText(String.valueOf(_cellDate.get(Calendar.DAY_OF_MONTH)));
			_cell.setTextColor(_cellDate.get(Calendar.MONTH) == _month ? Color.BLACK : Color.LTGRAY);
			if (isSameDay(_cellDate, calSelected) && z012DayStyle.iColorBkgSelected != 0) {
				_cell.setBackgroundColor(z012DayStyle.iColorBkgSelected);
			} else if (isSameDay(_cellDate, _today)) {
				_cell.setBackgroundColor(z012DayStyle.iColorBkgToday);
			} else {
				_cell.setBackgroundColor(Color.TRANSPARENT);
			}
			_day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private void day_Click(Calendar _date) {
		if (_date == null || !layContent.isEnabled()) return;
		calSelected = (Calendar) _date.clone();
		updateCalendar();
		try {
			// 结果与getcurrentday相同：日期的毫秒数
			z012InvokeResult _result = new z012InvokeResult();
			_result.SetResultText(String.valueOf(_date.getTimeInMillis()));
			((z012CalendarModel) currentViewModel).OnCheckedDate(_result);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012CalendarView : day_Click\n", e);
		}
	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();
		// 8行等高：标题、星期、6行日期
		int _rowHeight = Height / (ROWS + 2);
		for (LinearLayout _row : rows) {
			_row.setLayoutParams(new LinearLayout.LayoutParams(Width, _rowHeight));
		}
		float _textSize = _rowHeight * 0.45f;
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
		for (TextView _week : weekCells) {
			_week.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
		}
		for (TextView _cell : dayCells) {
			_cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
		}
		updateCalendar();
	}

	@Override
	public View GetRealView() {
		return layContent;
	}
}
