/*
 * Builds one row per timed-defense entry, showing a 1-based number, time text, status text, a
 * strip of CircleViews for the week days and, when the adapter has areas, a strip of area circles.
 * The constructor fixes the label arrays once: week names starting on Sunday and, with areas, 8 or
 * 4 area labels. getView inflates a fresh row on every call and never reuses convertView.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.bean.TimeDefencesPara;
import com.pridania.R;
import com.view.CircleView;

import java.util.ArrayList;

public class AdapterTimeDefense extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private ArrayList<TimeDefencesPara> m_list;
    private String[] m_week;
    private String[] m_area;
    private boolean m_HasArea;
    private int m_s32Select = 0;

    public AdapterTimeDefense(Context context, ArrayList<TimeDefencesPara> list, boolean HasArea) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
        m_HasArea = HasArea;
        // With areas, the list must be non-empty and entry 0 must have a non-null mask, because
        // the number of area labels is chosen from that one entry. Later masks index m_area by
        // character position, so none may be longer than entry 0's mask. For example, "1010"
        // selects 4 labels.
        if (HasArea) {
            if (list.get(0).getM().toString().length() == 8)
                m_area = new String[]{m_context.getString(R.string.max_area_belong_1), m_context.getString(R.string.max_area_belong_2), m_context.getString(R.string.max_area_belong_3), m_context.getString(R.string.max_area_belong_4), m_context.getString(R.string.max_area_belong_5), m_context.getString(R.string.max_area_belong_6), m_context.getString(R.string.max_area_belong_7), m_context.getString(R.string.max_area_belong_8)};
            else
                m_area = new String[]{m_context.getString(R.string.max_area_belong_1), m_context.getString(R.string.max_area_belong_2), m_context.getString(R.string.max_area_belong_3), m_context.getString(R.string.max_area_belong_4)};
        }
        // Week labels are indexed by character position in each entry's W string, and index 0 is
        // Sunday.
        m_week = new String[]{m_context.getString(R.string.dialog_calendar_sun), m_context.getString(R.string.dialog_calendar_mon), m_context.getString(R.string.dialog_calendar_tues), m_context.getString(R.string.dialog_calendar_wed), m_context.getString(R.string.dialog_calendar_thur), m_context.getString(R.string.dialog_calendar_fri), m_context.getString(R.string.dialog_calendar_sat)};
    }

    public int getCount() {
        return m_list.size();
    }

    public Object getItem(int position) {
        return m_list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A freshly inflated row is needed because the loops below only add circles; a reused row
        // would add a second set of circles to the ones it already has.
        convertView = m_inflater.inflate(R.layout.item_time_defense, null);
        LinearLayout lyDay = (LinearLayout) convertView.findViewById(R.id.ly_day);
        LinearLayout lyArea = (LinearLayout) convertView.findViewById(R.id.ly_area);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        tvTime.setText(m_list.get(position).getT());
        tvStatus.setText(m_list.get(position).getS());
        tvNum.setText((position + 1) + "");
        char[] cTem = m_list.get(position).getW().toCharArray();
        CircleView circleView;
        // The screen width and the circle count go to each CircleView's init along with its label
        // and state.
        int width = MaApplication.getContext().getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < cTem.length; i++) {
            circleView = new CircleView(m_context);
            // A '1' in the day string gives state 1, and any other character gives state 0. For
            // example, "0111110" marks Monday through Friday.
            if (String.valueOf(cTem[i]).equals("1")) {
                circleView.init(m_week[i], 1, cTem.length, width);
            } else {
                circleView.init(m_week[i], 0, cTem.length, width);
            }
            lyDay.addView(circleView);
        }
        // A row added after every row of an area device was deleted has no mask, and no areas.
        if (m_HasArea && m_list.get(position).getM() != null) {
            // The mask is walked from its last character, but index len-1-i is used for both the
            // character and the label, so character k always pairs with area label k. The states
            // are the reverse of the day strip: '1' gives 0 and any other character gives 1.
            char[] s8Tem = m_list.get(position).getM().toCharArray();
            for (int i = 0; i < s8Tem.length; i++) {
                circleView = new CircleView(m_context);
                if (String.valueOf(s8Tem[s8Tem.length - 1 - i]).equals("1")) {
                    circleView.init(m_area[s8Tem.length - 1 - i], 0, s8Tem.length, width);
                } else {
                    circleView.init(m_area[s8Tem.length - 1 - i], 1, s8Tem.length, width);
                }
                lyArea.addView(circleView);
            }
        }
        return convertView;
    }
}
