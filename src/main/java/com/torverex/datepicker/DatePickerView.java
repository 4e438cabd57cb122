/*
 * Wraps the platform date picker as a React Native view. The constructor starts it at today's date
 * and forwards each user change to JavaScript as a "topChange" event. That event carries the year,
 * the zero-based month and the day. setOptions applies the date and limits sent from script and
 * records that date in the last* fields, so the change listener, which skips a date equal to them,
 * does not echo it back. setOverflow chooses whether draw clips painting to the view's bounds.
 */
package com.torverex.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.DatePicker;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.util.JsonConverter;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerView extends DatePicker {

    /**
     * Holds the last date reported or applied, which the listener compares against to drop
     * repeats. The month follows Calendar, so January is 0.
     */
    private int lastYear;
    private int lastMonth;
    private int lastDay;

    /**
     * Limits in epoch milliseconds, as handed to setMinDate and setMaxDate.
     */
    private long minDate;
    private long maxDate;

    private final Rect drawingRect = new Rect();
    /**
     * "visible" lets drawing spill past the view bounds; any other value, including this default,
     * clips.
     */
    private String overflow = "hidden";

    public DatePickerView(Context context) {
        super(context);
        this.setCalendarViewShown(false);

        //初始化日期控件的时间为当前时间
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        this.init(year, month, day, new DatePicker.OnDateChangedListener() {//监听时间变化
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // Drops the event when the date equals the one just applied by setOptions or
                // already sent.
                if (year == lastYear && month == lastMonth && day == lastDay) {
                    return;
                }

                //回调通知
                WritableMap map = new WritableNativeMap();
                map.putInt("year",year);
                map.putInt("month",month);
                map.putInt("day",day);

                lastYear = year;
                lastMonth = month;
                lastDay = day;
                // The manager builds this view with a ThemedReactContext, which is a ReactContext,
                // so this cast holds. getId() routes the event to this view's JS instance.
                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", map);
            }
        });
    }

    public void setOptions(ReadableMap options) {

        JSONObject dataJson = new JSONObject();

        try {
            dataJson = JsonConverter.toJsonObject(options);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If conversion failed, dataJson stays empty, and a missing "date" also yields 0, which is
        // the epoch start.
        long date = dataJson.optLong("date");
        // A missing limit keeps the picker's current one.
        minDate = dataJson.optLong("minDate", getMinDate());
        maxDate = dataJson.optLong("maxDate", getMaxDate());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // These are recorded before updateDate, so the listener sees a matching date and sends no
        // event for a change made from script.
        lastYear = year;
        lastMonth = month;
        lastDay = day;

        this.setMinDate(minDate);
        this.setMaxDate(maxDate);
        this.updateDate(lastYear, lastMonth, lastDay);
    }

    public void setOverflow(String overflow) {
        this.overflow = overflow;

        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The bounds are recomputed on every draw, so scrolling or resizing is reflected in the
        // clip.
        getDrawingRect(drawingRect);
        switch (overflow) {
            case "visible":
                break;
            case "hidden":
            default:
                canvas.clipRect(drawingRect);
                break;
        }

        super.draw(canvas);
    }
}
