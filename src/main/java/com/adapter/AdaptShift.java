/*
 * Adapts a list of ShiftInfo entries to list rows. Each row shows a one-based numbered label, an
 * on or off label from isEn, and the shift's start and end times joined by a hyphen. Every entry
 * is shown.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.ShiftInfo;
import com.pridania.R;

import java.util.List;

public class AdaptShift extends BaseAdapter {
    private Context m_context;
    private List<ShiftInfo> m_list;
    public AdaptShift(Context context, List<ShiftInfo> list){
        m_context = context;
        m_list = list;
    }
    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused.
        View v = View.inflate(m_context, R.layout.item_time,null);
        // Position 0 gives the label text followed by "1".
        String strIndex = m_context.getString(R.string.setting_device_sleep_time_select)+(position+1);
        TextView tvTItle = (TextView)v.findViewById(R.id.tv_title);
        TextView tvEn = (TextView)v.findViewById(R.id.tv_en);
        TextView tvTime = (TextView)v.findViewById(R.id.tv_time);
        tvTItle.setText(strIndex);
        if (m_list.get(position).isEn()){
            tvEn.setText(R.string.setting_shift_on);
        }else {
            tvEn.setText(R.string.setting_shift_off);
        }

        // Example: a start of 08:00 and an end of 17:00 display as "08:00-17:00".
        tvTime.setText(m_list.get(position).getStartTime()+"-"+m_list.get(position).getEndTime());

        return v;
    }
}
