/*
 * Backs a list view with the caller's list of TimeDefense entries, held by reference and read on
 * every getView. getItem returns the entry itself and getItemId returns its position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.core.struct.StructCmdTimeDefense.TimeDefense;
import com.pridania.R;

import java.util.List;

/**
 * Lists StructCmdTimeDefense.TimeDefense entries as start time, end time and an enabled label, reusing rows through
 * a ViewHolder tag.
 */
public class AdapterTimeDefenseNew extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<TimeDefense> m_list;

    public AdapterTimeDefenseNew(Context context, List<TimeDefense> list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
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
        ViewHolder holder;
        // On first use, the row is inflated and its three TextViews are cached as the view's tag.
        // Recycled rows read that tag back, so all three texts below are rewritten on every call
        // to replace the previous entry's values.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_defense_time_new, null);
            holder = new ViewHolder();
            holder.tvEnable = (TextView) convertView.findViewById(R.id.tv_enable);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvStartTime.setText(m_list.get(position).getS());
        holder.tvEndTime.setText(m_list.get(position).getE());
        // The enabled flag is compared with the exact string "true". Any other text, such as
        // "True" or "1", shows the "not" label, and a null value would throw a
        // NullPointerException.
        if (m_list.get(position).getI().equals("true"))
            holder.tvEnable.setText(R.string.all_deduct_first_is);
        else
            holder.tvEnable.setText(R.string.all_deduct_first_is_not);

        return convertView;
    }

    class ViewHolder {
        TextView tvEnable;
        TextView tvStartTime;
        TextView tvEndTime;
    }
}
