/*
 * Draws a one-month calendar as a grid seven cells wide and seven rows tall: a header row of
 * weekday names above six week rows built from an Android MonthDisplayHelper. onMeasure fixes the
 * cell size and calls buildCells, which turns each of the helper's 42 positions into a DayCell
 * subclass placed at its pixel rectangle. onDraw then paints the background, header, today's
 * highlight, the touched cell's circle, every cell and the grid lines. Month navigation replaces
 * or steps the helper, rebuilds the cells, repaints and notifies the OnMonthChangeListener. Touch
 * lookups map pixel coordinates back to cells. Optional start and end dates plus a list of
 * "yyyy-MM-dd" indicator strings decide which current-month days are drawn as selectable.
 */
package com.priveren.zensalio.medinfoportal.widgets.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.View;

import com.priveren.zensalio.medinfoportal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each navigation, measure or redraw call keeps three pieces of state in step: monthHelper for the
 * shown month, cells for its geometry, and touchedCell and currentDayCell for highlights.
 */
public class CalendarView extends View {
    /**
     * 开始时间点
     */
    private Date validateStartDate;
    /**
     * 结束时间点
     */
    private Date validateEndDate;
    /**
     * 当前时间点
     */
    private Calendar calendar;

    /**
     * 表示当前月的信息，日期九宫格部分会以此为依据
     */
    MonthDisplayHelper monthHelper;

    private OnMonthChangeListener monthChangeListener;

    private Paint backgroundPaint;
    private Paint selectedPaint;
    private Paint todayCirclePaint;
    private Paint weekdayPaint;
    private Paint columnLinePaint;
    private Paint columnEdgePaint;
    private Paint rowLinePaint;
    private Paint rowEdgePaint;
    private Paint weekLinePaint;

    protected Paint dayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);

    /**
     * Set only in onMeasure; until then both are 0, so cell rectangles and pixel-to-cell lookups
     * depend on a measure pass having run.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Stays -1 until the first onMeasure. onDraw uses these for the background rectangle.
     */
    private int measuredWidth = -1;
    private int measuredHeight = -1;

    /**
     * Six week rows by seven columns. Row r of this array is drawn in grid row r + 1, because grid
     * row 0 holds the weekday names.
     */
    private DayCell[][] cells = new DayCell[6][7];
    /**
     * Cell of today's date, or null when the shown month is not the real current month. onDraw
     * fills its bounds with selectedPaint.
     */
    private DayCell currentDayCell = null;
    /**
     * Cell marked by a tap or by goToToday and setSelectedDate. onDraw circles it. It can point
     * into an older cells array until the caller resets it.
     */
    private DayCell touchedCell = null;

    private int otherMonthTextColor;
    private int dayTextColor;
    private int todayTextColor;
    private int weekendTextColor;

    /**
     * Static, so one value is shared by every CalendarView. It is rewritten on each onMeasure to
     * 40% of that view's cell height.
     */
    private static float textSize;
    /**
     * A field initializer, so it runs after the View constructor and getContext() is already set.
     * setFirstDayOfWeek reloads and rotates it.
     */
    private String[] weekdayNames = getContext().getResources()
            .getStringArray(R.array.string_array);

    /**
     * 表示有事儿日期标示的列表
     */
    private List<String> indicatorDates = null;
    private boolean hasIndicatorBeforeToday = true;

    // 日期格式
    private final String dateTimeFormat = "yyyy-MM-dd 00:00:00";
    /**
     * Parse and format pattern used in isDateSelectable. dateTimeFormat above ends in literal
     * digits, because digits are not pattern letters, so getToday always ends in " 00:00:00".
     */
    private final String dateFormat = "yyyy-MM-dd";

    public CalendarView(Context context) {
        // Delegates with null attributes, so this path also gets setWillNotDraw(false).
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the no-draw flag so onDraw runs.
        setWillNotDraw(false);
        initPaints();
    }

    public CalendarView(Context context, AttributeSet attrs,
                        List<String> indicatorDates) {
        super(context, attrs);
        // Stored before initPaints. It is read only when buildCells runs, through isIndicatorDate.
        this.indicatorDates = indicatorDates;
        initPaints();
    }

    /**
     * Sets up the clock and month helper and resolves every paint and text colour from resources.
     * Any exception is only printed, which would leave the remaining fields unset.
     */
    private void initPaints() {
        try {
            calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeZone(TimeZone.getDefault());

            // Starts on the month of the captured clock, with weeks beginning on Sunday. The month
            // argument is 0-based.
            monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), Calendar.SUNDAY);

            backgroundPaint = new Paint();
            selectedPaint = new Paint();
            todayCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            weekdayPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.SUBPIXEL_TEXT_FLAG);
            columnLinePaint = new Paint();
            columnEdgePaint = new Paint();
            rowLinePaint = new Paint();
            rowEdgePaint = new Paint();
            weekLinePaint = new Paint();
            dayTextPaint = new Paint();

            backgroundPaint.setColor(getContext().getResources().getColor(
                    R.color.white));
            selectedPaint.setColor(getContext().getResources().getColor(
                    R.color.calendar__selected));
            // Alpha 100 of 255 keeps today's fill translucent.
            selectedPaint.setAlpha(100);

            todayCirclePaint.setColor(getContext().getResources().getColor(
                    R.color.global_blue_color));
            todayCirclePaint.setAlpha(255);

            dayTextPaint.setColor(getContext().getResources().getColor(
                    R.color.black));

            weekdayPaint.setColor(getContext().getResources().getColor(
                    R.color.calendar__weekdays));

            columnLinePaint.setColor(getContext().getResources().getColor(
                    R.color.white));
            columnEdgePaint.setColor(getContext().getResources().getColor(
                    R.color.white));

            rowLinePaint.setColor(getContext().getResources().getColor(
                    R.color.white));
            rowEdgePaint.setColor(getContext().getResources().getColor(
                    R.color.white));

            weekLinePaint.setColor(getContext().getResources().getColor(
                    R.color.calendar__today));

            dayTextColor = getContext().getResources().getColor(
                    R.color.calendar__day);

            weekendTextColor = getContext().getResources().getColor(
                    R.color.calendar__day);

            otherMonthTextColor = getContext().getResources().getColor(
                    R.color.black);

            todayTextColor = getContext().getResources().getColor(
                    R.color.global_white_color);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds all 42 cells for monthHelper's month in two passes. The first pass records each
     * position's year, month, day, type and indicator flag. The second picks a cell class and
     * colour and places its rectangle row by row from the current cellWidth and cellHeight.
     */
    private void buildCells() {
        DayInfo[][] dayInfos = new DayInfo[6][7];
        for (int row = 0; row < dayInfos.length; row++) {
            // Returns the seven day numbers of one week row, including spill-over days from the
            // neighbouring months.
            int[] digits = monthHelper.getDigitsForRow(row);
            for (int col = 0; col < digits.length; col++) {
                if (monthHelper.isWithinCurrentMonth(row, col)) {
                    // monthHelper months are 0-based, so + 1 gives the calendar month. For
                    // example, the helper's 2 becomes month 3.
                    boolean hasIndicator = isIndicatorDate(
                            monthHelper.getYear(), monthHelper.getMonth() + 1,
                            monthHelper.getDayAt(row, col));
                    dayInfos[row][col] = new DayInfo(monthHelper.getYear(),
                            monthHelper.getMonth() + 1, digits[col],
                            DayCell.TYPE_MONTH_CURRENT, hasIndicator);
                } else {
                    // Out-of-month days in the first row belong to the previous month. Its 1-based
                    // number equals the helper's 0-based month: helper month 2 gives month 2.
                    if (row == 0) {
                        boolean hasIndicator = isIndicatorDate(
                                monthHelper.getYear(),
                                monthHelper.getMonth(),
                                monthHelper.getDayAt(row, col));
                        dayInfos[row][col] = new DayInfo(
                                monthHelper.getYear(),
                                monthHelper.getMonth(),
                                digits[col], DayCell.TYPE_MONTH_PREV,
                                hasIndicator);
                    } else {
                        // Out-of-month days in later rows belong to the next month, which is
                        // 0-based month + 2 when written 1-based: helper month 2 gives month 4.
                        boolean hasIndicator = isIndicatorDate(
                                monthHelper.getYear(),
                                monthHelper.getMonth() + 2,
                                monthHelper.getDayAt(row, col));
                        dayInfos[row][col] = new DayInfo(
                                monthHelper.getYear(),
                                monthHelper.getMonth() + 2,
                                digits[col], DayCell.TYPE_MONTH_NEXT,
                                hasIndicator);
                    }
                }
            }
        }

        Calendar currentTime = Calendar.getInstance();
        int day = 0;
        currentDayCell = null;
        // day stays 0 unless the shown month is the real current month. No calendar day is 0, so
        // today highlighting is skipped for other months.
        if (monthHelper.getYear() == currentTime.get(Calendar.YEAR)
                && monthHelper.getMonth() == currentTime.get(Calendar.MONTH)) {
            day = currentTime.get(Calendar.DAY_OF_MONTH);
        }

        // First cell rectangle sits one cell height down, below the weekday header row.
        Rect rect = new Rect(getPaddingLeft(), cellHeight + getPaddingTop(),
                cellWidth + getPaddingLeft(), cellHeight * 2 + getPaddingTop());

        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[row].length; col++) {
                if (dayInfos[row][col].offset == DayCell.TYPE_MONTH_CURRENT) {
                    // In weekend columns, days in the indicator list get dayTextColor and the rest
                    // get weekendTextColor.
                    if (isWeekendColumn(col)) {
                        if (dayInfos[row][col].enabled) {
                            // Each cell gets its own copy of rect, because rect is moved after
                            // every column.
                            cells[row][col] = new HighlightCell(this,
                                    dayInfos[row][col].year,
                                    dayInfos[row][col].month,
                                    dayInfos[row][col].day, new Rect(rect),
                                    textSize, dayTextColor, false,
                                    dayInfos[row][col].enabled,
                                    DayCell.TYPE_MONTH_CURRENT);
                        } else {
                            cells[row][col] = new HighlightCell(this,
                                    dayInfos[row][col].year,
                                    dayInfos[row][col].month,
                                    dayInfos[row][col].day, new Rect(rect),
                                    textSize, weekendTextColor, false,
                                    dayInfos[row][col].enabled,
                                    DayCell.TYPE_MONTH_CURRENT);
                        }
                    } else {
                        // Today is checked only in non-weekend columns, so a weekend today gets
                        // the weekend cell instead of the today-coloured HighlightCell.
                        if (dayInfos[row][col].day == day) {
                            cells[row][col] = new HighlightCell(this,
                                    dayInfos[row][col].year,
                                    dayInfos[row][col].month,
                                    dayInfos[row][col].day, new Rect(rect),
                                    textSize, todayTextColor, true,
                                    dayInfos[row][col].enabled,
                                    DayCell.TYPE_MONTH_CURRENT);
                        } else {
                            cells[row][col] = new DayCell(
                                    dayInfos[row][col].year,
                                    dayInfos[row][col].month,
                                    dayInfos[row][col].day, new Rect(rect),
                                    textSize, dayTextColor, false,
                                    dayInfos[row][col].enabled,
                                    DayCell.TYPE_MONTH_CURRENT);
                        }
                    }
                } else if (dayInfos[row][col].offset == DayCell.TYPE_MONTH_PREV) {
                    cells[row][col] = new PrevMonthCell(this,
                            dayInfos[row][col].year, dayInfos[row][col].month,
                            dayInfos[row][col].day, new Rect(rect), textSize,
                            otherMonthTextColor, false, false,
                            DayCell.TYPE_MONTH_PREV);
                } else {
                    cells[row][col] = new NextMonthCell(this,
                            dayInfos[row][col].year, dayInfos[row][col].month,
                            dayInfos[row][col].day, new Rect(rect), textSize,
                            otherMonthTextColor, false, false,
                            DayCell.TYPE_MONTH_NEXT);
                }
                // Steps one cell right. After seven steps the row end resets left and moves down
                // one row.
                rect.offset(cellWidth, 0);
                // Unlike the cell-class choice above, this match ignores the column, so
                // currentDayCell is set even when today falls on a weekend.
                if (dayInfos[row][col].day == day
                        && dayInfos[row][col].offset == DayCell.TYPE_MONTH_CURRENT) {
                    currentDayCell = cells[row][col];
                }
            }
            rect.offset(0, cellHeight);
            rect.left = getPaddingLeft();
            rect.right = getPaddingLeft() + cellWidth;
        }
    }

    /**
     * Year shown by the helper.
     */
    public int getYear() {
        return monthHelper.getYear();
    }

    /**
     * Shown month as 1 to 12, not the helper's 0-based value.
     */
    public int getMonth() {
        return monthHelper.getMonth() + 1;
    }

    /**
     * Order matters here: the helper must move before buildCells reads it, and the listener fires
     * only after the cells are rebuilt.
     */
    public void nextMonth() {
        monthHelper.nextMonth();
        buildCells();
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChanged();
        }
    }

    public void previousMonth() {
        monthHelper.previousMonth();
        buildCells();
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChanged();
        }
    }

    /**
     * Rebuilds the helper on the captured clock's month while keeping the current week start, then
     * selects today's cell.
     */
    public void goToToday() {
        monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), monthHelper.getWeekStartDay());

        // Row and column are taken from the new helper before buildCells, and they index into the
        // rebuilt array. The selection is set after the rebuild so it refers to the new cell
        // objects.
        int col = monthHelper.getColumnOf(calendar.get(Calendar.DAY_OF_MONTH));
        int row = monthHelper.getRowOf(calendar.get(Calendar.DAY_OF_MONTH));

        buildCells();
        touchedCell = cells[row][col];
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChanged();
        }
    }

    /**
     * Use this after changing indicators, validation dates or the week start so the cells reflect
     * them.
     */
    public void redraw() {
        buildCells();
        invalidate();
    }

    // 滑动动画结束后显示另一个日历的月份
    public void copyMonthFrom(CalendarView other) {
        // other.getMonth() is 1-based, so subtracting 1 converts it back to the helper's 0-based
        // month.
        monthHelper = new MonthDisplayHelper(other.getYear(), other.getMonth() - 1, monthHelper.getWeekStartDay());
        redraw();
    }

    /**
     * Measures a square by default. Any dimension not given EXACTLY starts at 100 pixels, is
     * clamped to an AT_MOST limit, then copies the other dimension and is clamped again. For
     * example, width EXACTLY 700 with height AT_MOST 500 gives 700, then is clamped to 500, so the
     * view is 700 by 500.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY)
            measuredWidth = widthSize;
        else {
            measuredWidth = 100;
            if (widthMode == MeasureSpec.AT_MOST)
                if (measuredWidth > widthSize) {
                    measuredWidth = widthSize;
                }
        }

        if (heightMode == MeasureSpec.EXACTLY)
            measuredHeight = heightSize;
        else {
            measuredHeight = 100;
            if (heightMode == MeasureSpec.AT_MOST)
                if (measuredHeight > heightSize)
                    measuredHeight = heightSize;
        }

        // Width is computed before height. With neither side exact, height is settled first, so
        // width copies it.
        if (widthMode != MeasureSpec.EXACTLY)
            measuredWidth = measuredHeight;
        if (heightMode != MeasureSpec.EXACTLY)
            measuredHeight = measuredWidth;

        if (widthMode == MeasureSpec.AT_MOST)
            if (measuredWidth > widthSize)
                measuredWidth = widthSize;
        if (heightMode == MeasureSpec.AT_MOST)
            if (measuredHeight > heightSize)
                measuredHeight = heightSize;

        // Dividing by 7 gives 7 columns and 7 rows (header plus six weeks). Integer division drops
        // the remainder: 703 pixels of content gives cells 100 pixels wide.
        cellWidth = (measuredWidth - getPaddingLeft() - getPaddingRight()) / 7;
        cellHeight = (measuredHeight - getPaddingTop() - getPaddingBottom()) / 7;

        setMeasuredDimension(measuredWidth, measuredHeight);

        textSize = cellHeight * 0.4f;
        weekdayPaint.setTextSize(cellHeight * 0.35f);

        // Cells are rebuilt on every measure so their rectangles follow the new cell size.
        buildCells();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order sets the stacking: background, header, today fill, touched circle, day cells,
        // then grid lines on top.
        super.onDraw(canvas);

        //绘制背景
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), measuredWidth
                - getPaddingRight(), measuredHeight - getPaddingBottom(),
                backgroundPaint);

        Rect rect = new Rect(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + cellWidth, getPaddingTop() + cellHeight);

        //绘制第一行的周一到周日
        for (int i = 0; i < weekdayNames.length; i++) {
            // Centers text vertically in the cell. For a cell from 0 to 100 with font top -40 and
            // bottom 10, the baseline is (100 + 0 - 10 + 40) / 2 = 65.
            int baseline = (rect.bottom + rect.top
                    - weekdayPaint.getFontMetricsInt().bottom - weekdayPaint
                    .getFontMetricsInt().top) / 2;
            weekdayPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(weekdayNames[i], rect.centerX(), baseline,
                    weekdayPaint);
            rect.offset(cellWidth, 0);
        }

        if (currentDayCell != null) {
            // 当前日期的背景
            Rect todayRect = currentDayCell.getBounds();
            canvas.drawRect(todayRect.left, todayRect.top, todayRect.right,
                    todayRect.bottom, selectedPaint);
        }

        if (touchedCell != null) {

            Rect rect3;
            rect3 = touchedCell.getBounds();
            // The radius is half the cell width minus 3 pixels, so the circle stays inside the
            // cell edges.
            canvas.drawCircle(rect3.centerX(), rect3.centerY(),
                    rect3.width() / 2 - 3, todayCirclePaint);
        }

        // With validation on, current-month days that fail isDateSelectable skip their cell's own
        // drawing. They are drawn as plain centered numbers in dayTextPaint instead. Days from
        // other months always use drawCell.
        if (isUseDateValidate()) {
            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < cells[row].length; col++) {
                    DayCell cell = cells[row][col];

                    if (cell.type == DayCell.TYPE_MONTH_CURRENT) {
                        if (!isDateSelectable(col, cell.year, cell.month,
                                cell.day, cell.hasIndicator)) {
                            Rect rect3 = cell.getBounds();
                            dayTextPaint.setTextSize(textSize);
                            dayTextPaint.setTextAlign(Paint.Align.CENTER);
                            Paint.FontMetricsInt fontMetricsInt = dayTextPaint
                                    .getFontMetricsInt();

                            int baseline = (rect3.bottom + rect3.top
                                    - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                            canvas.drawText(String.valueOf(cell.day),
                                    rect3.centerX(), baseline, dayTextPaint);
                        } else {
                            cell.drawCell(canvas);
                        }
                    } else {
                        cell.drawCell(canvas);
                    }
                }
            }
        } else {
            for (DayCell[] dayCells : cells) {
                for (DayCell cell : dayCells) {
                    cell.drawCell(canvas);
                }
            }
        }

        //绘制表格线的竖线
        for (int i = 0; i <= 7; i++) {
            float sx = cellWidth * i + getPaddingLeft();
            // 左侧
            canvas.drawLine(sx - 0.5f, getPaddingTop(), sx - 0.5f, cellHeight
                    * 7 + getPaddingTop(), columnEdgePaint);
            // 右侧
            canvas.drawLine(sx + 0.5f, getPaddingTop(), sx + 0.5f, cellHeight
                    * 7 + getPaddingTop(), columnLinePaint);
        }
        //绘制表格线的横线
        for (int i = 0; i <= 7; i++) {
            float sy = cellHeight * i + getPaddingTop();
            // Line index 1 is the boundary under the weekday header, so it uses weekLinePaint on
            // both sides.
            if (i == 1) {
                // 星期行分隔线上边
                canvas.drawLine(getPaddingLeft(), sy - 0.5f, cellWidth * 7
                        + getPaddingLeft(), sy - 0.5f, weekLinePaint);
                // 星期行分隔线下边
                canvas.drawLine(getPaddingLeft(), sy + 0.5f, cellWidth * 7
                        + getPaddingLeft(), sy + 0.5f, weekLinePaint);
            } else {
                // 上边
                canvas.drawLine(getPaddingLeft(), sy - 0.5f, cellWidth * 7
                        + getPaddingLeft(), sy - 0.5f, rowLinePaint);
                // 下边
                canvas.drawLine(getPaddingLeft(), sy + 0.5f, cellWidth * 7
                        + getPaddingLeft(), sy + 0.5f, rowEdgePaint);
            }
        }

    }

    /**
     * 获取当前位置的日期单元
     *
     * @return DayCell 当前的日期单元
     */
    public DayCell getCellAt(int x, int y) {
        // Pixel rows start at the header, so grid row 0 and anything outside rows 1 to 6 or
        // columns 0 to 6 yields null. Only current-month cells can be returned, and the result
        // also replaces touchedCell.
        x = x - getPaddingLeft();
        y = y - getPaddingTop();

        int row = y / cellHeight;
        int col = x / cellWidth;

        if (col < 0 || col >= 7 || row < 1 || row > 6) {
            touchedCell = null;
        } else if (cells[row - 1][col].type == DayCell.TYPE_MONTH_CURRENT) {
            touchedCell = cells[row - 1][col];
        } else {
            touchedCell = null;
        }
        return touchedCell;
    }

    /**
     * True for a weekend column in week rows 1 to 6 whose cell is not in the indicator list. It
     * does not change touchedCell.
     */
    public boolean isHolidayCellAt(int x, int y) {
        boolean result = false;
        int newX = x - getPaddingLeft();
        int newY = y - getPaddingTop();

        int col = newX / cellWidth;
        int row = newY / cellHeight;

        if (row >= 1 && row <= 6 && isWeekendColumn(col)
                && !cells[row - 1][col].hasIndicator) {
            result = true;
        }

        return result;
    }

    // 该列是否为周六或周日（随一周的第一天而定）
    private boolean isWeekendColumn(int col) {
        // With the week starting on Sunday (1), columns 0 and 6 give 1 and 0, which are below 2.
        // With Monday (2), columns 5 and 6 give 0 and 1. So the Saturday and Sunday columns are
        // found for any start day.
        return (monthHelper.getWeekStartDay() + col) % 7 < 2;
    }

    // 仅刷新，不重建日期单元
    public void invalidateView() {
        // Repaints only. Unlike redraw, it does not rebuild cells, so changes to indicators or the
        // shown month are not shown.
        invalidate();
    }

    public DayCell getmTouchedCell() {
        return touchedCell;
    }

    public void setmTouchedCell(DayCell currentCell) {
        touchedCell = currentCell;
    }

    /**
     * At most one listener is kept. Each call replaces the previous one, and null stops
     * notifications.
     */
    public void setMonthChangeListener(OnMonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    /**
     * 判断是不是标识日期，如果是返回true否则返回false
     */
    private boolean isIndicatorDate(int year, int month, int day) {
        // Linear scan of the list comparing zero-padded "yyyy-MM-dd" strings, so list entries must
        // use exactly that padding to match. A null list means no indicators.
        boolean result = false;

        if (indicatorDates != null) {
            String date = formatDate(year, month, day);
            for (String indicatorDate : indicatorDates) {
                if (date.equals(indicatorDate)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 根据时间判断是否可选<br>
     * 1、未设置起止时间时都可以选择<br>
     * 2、工作日不在时间区间内或在今天以前的不可以选择<br>
     * 3、非标识日期的周末不可以选择<br>
     * 4、今天以前的标识日期周末不可以选择<br>
     * （日期格式为yyyy-MM-dd）
     *
     * @return 符合条件可选为true，否则为false
     */
    private boolean isDateSelectable(int col, int year, int month, int day, boolean hasIndicatorDate) {
        boolean result = true;
        if (validateStartDate != null && validateEndDate != null) {
            if (col == 0 || col == 6) {
                if (hasIndicatorDate) {
                    // Both strings share the zero-padded "yyyy-MM-dd 00:00:00" shape, so a plain
                    // string comparison orders them by date.
                    String today = getToday();
                    String day2 = formatDate(year, month, day) + " 00:00:00";
                    if (day2.compareTo(today) < 0) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                try {
                    String date = formatDate(year, month, day);

                    // Both dates are parsed from day-only strings, so they sit at local midnight.
                    // Only the calendar day matters against the start and end bounds.
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,
                            Locale.getDefault());
                    Date compareDate = sdf.parse(date);
                    Date today = sdf.parse(sdf.format(calendar.getTime()));

                    // 不在起始时间和结束时间之间的，以及当前日期之前的不可以点击
                    if (compareDate.before(validateStartDate)
                            || compareDate.after(validateEndDate)
                            || (compareDate.before(today))) {
                        result = false;
                    } else {
                        result = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Zero-pads month and day to two digits. For example, year Y with month 3 and day 5 becomes
     * "Y-03-05", the form used for indicator matching.
     */
    private String formatDate(int year, int month, int day) {
        String tmpMonth = "";
        if (month < 10) {
            tmpMonth = "0" + month;
        } else {
            tmpMonth = "" + month;
        }
        String tmpDay = "";
        if (day < 10) {
            tmpDay = "0" + day;
        } else {
            tmpDay = "" + day;
        }
        return year + "-" + tmpMonth + "-" + tmpDay;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * Takes effect at the next buildCells, for example through redraw.
     */
    public void setIndicatorDate(List<String> indicatorDates) {
        this.indicatorDates = indicatorDates;
    }

    /**
     * 判断显示的是不是当前月
     *
     * @return true：是 false：不是
     */
    public boolean isCurrentMonth() {
        // Compares against a fresh Calendar, not the captured one, so this reflects the real
        // current month at call time.
        boolean result = false;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeZone(TimeZone.getDefault());
        if (monthHelper.getYear() == calendar.get(Calendar.YEAR)
                && monthHelper.getMonth() == calendar.get(Calendar.MONTH)) {
            result = true;
        }

        return result;
    }

    /**
     * 判断当前显示的是不是传入参数的月
     *
     * @return true：是 false：不是
     */
    public boolean isShowingMonth(int year, int month) {
        // Because isCurrentMonth is also required, this is true only when the real current month
        // is both shown and equal to year and month (1-based).
        return isCurrentMonth() && this.monthHelper.getYear() == year
                && (this.monthHelper.getMonth() + 1) == month;
    }

    /**
     * 设置指定日期为选中
     */
    public void setSelectedDate(int day) {
        // day is looked up in the shown month. Both indexes come from monthHelper, so they match
        // the cells built for that month.
        int col = monthHelper.getColumnOf(day);
        int row = monthHelper.getRowOf(day);

        touchedCell = cells[row][col];
        invalidate();
    }

    public String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat,
                Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Day of month of the clock captured at creation.
     */
    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断今天是否为周六周日
     */
    public boolean isWeekend() {
        boolean result = false;

        // Calendar uses 1 for Sunday and 7 for Saturday.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // 是周日或者周六
        if (weekDay == 1 || weekDay == 7) {
            result = true;
        }

        return result;
    }

    /**
     * Only values 2 to 7 are accepted; 1 returns early as well. The helper is replaced but cells
     * are not rebuilt here, so call redraw afterwards.
     */
    public void setFirstDayOfWeek(int dayOfWeek) {
        // 一周的第几天（1=Sunday,2=Monday...7=Saturday）
        if (dayOfWeek <= 1 || dayOfWeek > 7) {
            return;
        }
        if (dayOfWeek <= 1 || dayOfWeek > 7) {
            return;
        }

        calendar.setFirstDayOfWeek(dayOfWeek);
        monthHelper = new MonthDisplayHelper(monthHelper.getYear(), monthHelper.getMonth(), dayOfWeek);
        weekdayNames = getContext().getResources().getStringArray(R.array.string_array);
        String[] weekdayNamesNew = new String[weekdayNames.length];

        int j = 0;
        // Rotates the names so that index dayOfWeek - 1 comes first. With dayOfWeek 3 and seven
        // names, the new order is old indexes 2, 3, 4, 5, 6, 0, 1.
        for (int i = dayOfWeek; i <= weekdayNames.length; i++) {
            weekdayNamesNew[j] = weekdayNames[i - 1];
            j++;
        }

        for (int i = 1; i < dayOfWeek; i++) {
            weekdayNamesNew[j] = weekdayNames[i - 1];
            j++;
        }

        // Copies back into the freshly loaded array, which onDraw then reads for the header.
        for (int i = 0; i < weekdayNamesNew.length; i++) {
            weekdayNames[i] = weekdayNamesNew[i];
        }

    }

    public Date getValidateStartDate() {
        return validateStartDate;
    }

    public void setValidateStartDate(Date validateStartDate) {
        this.validateStartDate = validateStartDate;
    }

    public Date getValidateEndDate() {
        return validateEndDate;
    }

    public void setValidateEndDate(Date validateEndDate) {
        this.validateEndDate = validateEndDate;
    }

    /**
     * Switches onDraw between plain cell drawing and the selectability check.
     */
    public boolean isUseDateValidate() {
        return useDateValidate;
    }

    public void setUseDateValidate(boolean useDateValidate) {
        this.useDateValidate = useDateValidate;
    }

    public void setHasIndicatorBeforeToday(boolean hasIndicatorBeforeToday) {
        this.hasIndicatorBeforeToday = hasIndicatorBeforeToday;
    }

    /**
     * Defaults to false, so validation colouring is off until setUseDateValidate(true).
     */
    private boolean useDateValidate = false;

    /**
     * Holds buildCells' per-position result: year, 1-based month, day, a DayCell.TYPE_MONTH_*
     * value in offset, and the indicator flag in enabled.
     */
    private class DayInfo {
        public int year;
        public int month;
        public int day;
        public int offset;
        public boolean enabled;

        public DayInfo(int year, int month, int day, int offset,
                       boolean enabled) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.offset = offset;
            this.enabled = enabled;
        }
    }
}
