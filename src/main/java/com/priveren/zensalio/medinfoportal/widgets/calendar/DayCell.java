/*
 * Holds one calendar slot: its date, its pixel bounds, whether it belongs to the previous,
 * displayed or next month, and whether it carries an indicator. CalendarView creates the cells in
 * buildCells, draws each one in onDraw and reads bounds and type for touch lookups and highlights.
 */
package com.priveren.zensalio.medinfoportal.widgets.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DayCell {

    public static final int TYPE_MONTH_CURRENT = 0;// 当月
    public static final int TYPE_MONTH_PREV = -1;// 前一个月份
    public static final int TYPE_MONTH_NEXT = 1;// 下一月

    protected Rect bounds = null;
    protected int year;
    protected int month;
    protected int day = 1;
    protected Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);
    protected boolean hasIndicator = false;
    protected int type;
    /**
     * Text baseline, fixed at construction from bounds and the text size.
     */
    private int textY;

    /**
     * bounds is stored by reference and the baseline is computed from it once, so the rect must
     * already be in its final position.
     */
    public DayCell(int year, int month, int day, Rect bounds, float textSize,
                   int dayTextColor, boolean isToday, boolean hasIndicator, int type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.bounds = bounds;
        this.hasIndicator = hasIndicator;
        this.type = type;
        textPaint.setTextSize(textSize);
        textPaint.setColor(dayTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Today's number is drawn with fake bold text.
        if (isToday) {
            textPaint.setFakeBoldText(true);
        }

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        textY = (this.bounds.bottom + this.bounds.top
                - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        // The indicator dot uses a fixed opaque color rather than a resource.
        indicatorPaint.setARGB(255, 31, 119, 219);
    }

    protected void drawCell(Canvas canvas) {
        canvas.drawText(String.valueOf(this.day), this.bounds.centerX(), textY,
                textPaint);
        if (hasIndicator) {
            // The indicator is a dot of radius 4 pixels, horizontally centered, 12 pixels below
            // the text baseline.
            canvas.drawCircle(this.bounds.centerX(), textY + 12, 4f,
                    indicatorPaint);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        return String.valueOf(day) + "(" + bounds.toString() + ")";
    }

    /**
     * Returns the rect of this cell
     */
    public Rect getBounds() {
        return bounds;
    }

}
