/*
 * Adapts a list of ShiftInfo entries for a list view, drawing each as a numbered row with an on or
 * off label and a start-end time range. Until setVisibility(true) is called, a non-empty list
 * shows only its first entry. The flag is read on each getCount call, so callers change it and
 * then refresh the list.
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

public class AdaptAccess extends BaseAdapter {
    private Context m_context;
    private List<ShiftInfo> m_list;
    /**
     * Defaults to false, so a new adapter starts collapsed.
     */
    private boolean m_IsVisibility;  //为false时只显示第一项
    public AdaptAccess(Context context, List<ShiftInfo> list){
        m_context = context;
        m_list = list;
    }
    @Override
    public int getCount() {
        // Example: with three entries and the flag false, the count is 1. An empty list gives 0
        // either way.
        if(!m_IsVisibility && m_list.size() > 0)
        {
            return 1;
        }else{
            return m_list.size();
        }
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
        View v = View.inflate(m_context, R.layout.item_time,null);
        // The row label is the resource text followed by the one-based position, so position 0
        // ends in "1".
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

        tvTime.setText(m_list.get(position).getStartTime()+"-"+m_list.get(position).getEndTime());

        return v;
    }

    public void setVisibility(boolean IsVisibility)
    {
        m_IsVisibility = IsVisibility;
    }
}
