package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the pickerview library's date-time picker: a dialog with six wheels (year, month,
 * day, hour, minute, second). "OK" passes the picked Date and the
 * view given to show(View) to OnTimeSelectListener, then closes; "Cancel" only closes. It starts at
 * the time given to setDate, else at the current time.
 */
public class TimePickerView {
    // 各列在 Calendar 中的字段
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Dialog m_dialog;
    private final NumberPicker[] m_arrPicker = new NumberPicker[FIELDS.length];
    private final OnTimeSelectListener m_listener;
    private View m_viewClicked;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        Context context = builder.m_context;
        m_listener = builder.m_listener;
        m_dialog = new Dialog(context);

        LinearLayout layoutRoot = new LinearLayout(context);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        layoutRoot.setBackgroundColor(Color.WHITE);

        LinearLayout layoutBar = new LinearLayout(context);
        TextView tvCancel = newText(context, context.getString(android.R.string.cancel), builder.m_s32ContentSize);
        TextView tvOk = newText(context, context.getString(android.R.string.ok), builder.m_s32ContentSize);
        tvCancel.setOnClickListener(v -> m_dialog.dismiss());
        tvOk.setOnClickListener(v -> {
            m_listener.onTimeSelect(getTime(), m_viewClicked);
            m_dialog.dismiss();
        });
        layoutBar.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layoutBar.addView(tvOk);
        layoutRoot.addView(layoutBar);

        View viewDivider = new View(context);
        viewDivider.setBackgroundColor(builder.m_s32DividerColor);
        layoutRoot.addView(viewDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout layoutWheels = new LinearLayout(context);
        layoutWheels.setGravity(Gravity.CENTER);
        // A null Calendar given to setDate throws here, while the library falls back to the
        // current time.
        Calendar calendar = builder.m_calendar;
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(MIN[i]);
            picker.setMaxValue(MAX[i]);
            picker.setValue(calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.m_s32ContentSize,
                    context.getResources().getDisplayMetrics()));
            m_arrPicker[i] = picker;
            layoutWheels.addView(picker);
            layoutWheels.addView(newText(context, builder.m_arrLabel[i], builder.m_s32ContentSize));
        }
        // 年或月变化时，日的上限随之变化
        m_arrPicker[0].setOnValueChangedListener((p, oldVal, newVal) -> updateDayMax());
        m_arrPicker[1].setOnValueChangedListener((p, oldVal, newVal) -> updateDayMax());
        updateDayMax();
        layoutRoot.addView(layoutWheels);
        m_dialog.setContentView(layoutRoot);
    }

    private static TextView newText(Context context, String strText, int s32Size) {
        TextView textView = new TextView(context);
        textView.setText(strText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, s32Size);
        textView.setPadding(16, 16, 16, 16);
        return textView;
    }

    private void updateDayMax() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(m_arrPicker[0].getValue(), m_arrPicker[1].getValue() - 1, 1);
        m_arrPicker[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    // 当前各列组成的时间
    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            calendar.set(FIELDS[i], m_arrPicker[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        return calendar.getTime();
    }

    public void show() {
        show(null);
    }

    // v 会随选择结果回传给监听器
    public void show(View v) {
        m_viewClicked = v;
        m_dialog.show();
    }

    public static class Builder {
        private final Context m_context;
        private final OnTimeSelectListener m_listener;
        private String[] m_arrLabel = {"", "", "", "", "", ""};
        private int m_s32ContentSize = 18;
        private int m_s32DividerColor = Color.LTGRAY;
        private Calendar m_calendar = Calendar.getInstance();

        public Builder(Context context, OnTimeSelectListener listener) {
            m_context = context;
            m_listener = listener;
        }

        // 年、月、日、时、分、秒的单位文字
        public Builder setLabel(String strYear, String strMonth, String strDay, String strHour,
                                String strMinute, String strSecond) {
            m_arrLabel = new String[]{strYear, strMonth, strDay, strHour, strMinute, strSecond};
            return this;
        }

        public Builder setContentSize(int s32Size) {
            m_s32ContentSize = s32Size;
            return this;
        }

        // 单位文字只显示在选中行旁，true 与 false 显示相同
        public Builder isCenterLabel(boolean bIsCenterLabel) {
            return this;
        }

        // 打开时各列显示的时间
        public Builder setDate(Calendar calendar) {
            m_calendar = calendar;
            return this;
        }

        public Builder setDividerColor(int s32Color) {
            m_s32DividerColor = s32Color;
            return this;
        }

        // 本替身总在对话框中显示，不挂到指定父布局
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
