/*
 * Lists StructUserId time windows in item_three_text rows, each showing an enabled or disabled
 * label and a start time and end time. Each time follows a localized label. Unlike the other
 * adapters here, getItem returns the list element itself.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridania.R;
import com.tech.struct.StructUserId;

import java.util.List;

public class AdapterPIR extends BaseAdapter {

    private Context m_context;
    private LayoutInflater m_inflater;
    private List<StructUserId> m_list;

    public AdapterPIR(Context context, List<StructUserId> list) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_list = list;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the StructUserId at the position, so callers can read the window directly.
        return m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view is ignored.
        view = m_inflater.inflate(R.layout.item_three_text, null);
        TextView tvEn = (TextView) view.findViewById(R.id.tv_en);
        TextView tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        TextView tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        if (m_list.get(i).isEnable()) {
            tvEn.setText(R.string.setting_device_sleep_en_on);
        } else {
            tvEn.setText(R.string.setting_device_sleep_en_off);
        }
        // The label string is followed directly by the value from getStTime(), with no separator
        // added; the end time below is built the same way.
        tvStartTime.setText(m_context.getString(R.string.all_pay_check_start_time) + m_list.get(i).getStTime());
        tvEndTime.setText(m_context.getString(R.string.all_pay_check_end_time) + m_list.get(i).getEdTime());
        return view;
    }
}
