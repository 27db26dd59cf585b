/*
 * Shows a list of TemPiping records as rows of text: id, name, temperature and water height with
 * unit strings, sensor temperature, power, the record's time, and three status labels chosen from
 * numeric codes. The constructor stores the caller's list reference, and getView reads the record
 * at each position from it on every call. Rows are reused through a ViewHolder kept in the row
 * view's tag, so each field is overwritten on every bind.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.TemPiping;
import com.pridania.R;

import java.util.ArrayList;

public class AdapterTemPiping extends BaseAdapter {
    private Context m_context;
    private ArrayList<TemPiping> m_list;
    private LayoutInflater m_inflater;

    public AdapterTemPiping(Context context, ArrayList<TemPiping> listTemPiping) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = listTemPiping;
    }

    public int getCount() {
        return m_list.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its ten
        // TextViews are looked up once and cached in the tag. A recycled row takes its holder back
        // from the tag, which is why every setText below must run on each call: any field that was
        // skipped would keep the previous record's text.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_tem_piping, null);
            holder = new ViewHolder();

            holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTem = (TextView) convertView.findViewById(R.id.tv_tem);
            holder.tvTemSen = (TextView) convertView.findViewById(R.id.tv_tem_sen);
            holder.tvHeight = (TextView) convertView.findViewById(R.id.tv_water_height);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_water_status);
            holder.tvLevelStatus = (TextView) convertView.findViewById(R.id.tv_water_level_status);
            holder.tvPower = (TextView) convertView.findViewById(R.id.tv_power);
            holder.tvMeasureStatus = (TextView) convertView.findViewById(R.id.tv_measure_status);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_measure_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvId.setText(m_list.get(position).getId());
        holder.tvName.setText(m_list.get(position).getName());
        holder.tvTem.setText(m_list.get(position).getTem() + m_context.getString(R.string.all_set_temperature_show));
        holder.tvTemSen.setText(m_list.get(position).getTemSen() + "");
        holder.tvHeight.setText(m_list.get(position).getHeight() + m_context.getString(R.string.setting_water_height_mm));
        // Only status 0 shows the first water-status label; every other value, including negative
        // ones, shows the second.
        if (m_list.get(position).getStatus() == 0) {
            holder.tvStatus.setText(m_context.getString(R.string.setting_water_status_1));
        } else {

            holder.tvStatus.setText(m_context.getString(R.string.setting_water_status_2));

        }
        // Level status 0 shows the "not" label, and any nonzero value shows the alarm label.
        holder.tvLevelStatus.setText(m_list.get(position).getLevelStatus() == 0 ? m_context.getString(R.string.setting_water_level_not) : m_context.getString(R.string.alarm_1154));
        holder.tvPower.setText(m_list.get(position).getPower() + m_context.getString(R.string.all_set_Humidity_show));
        // Measurement codes are grouped into three labels: 1 and 4 are normal; 2, 3, 6 and 8 are
        // "possible"; 5, 7, 9 and 10 share the third label. For example, code 6 shows the
        // "possible" text.
        switch (m_list.get(position).getMeasureStatus()) {
            case 1:
            case 4:
                holder.tvMeasureStatus.setText(m_context.getString(R.string.setting_measure_level_normal));
                break;
            case 2:
            case 3:
            case 6:
            case 8:
                holder.tvMeasureStatus.setText(m_context.getString(R.string.setting_water_level_possible));
                break;
            case 5:
            case 7:
            case 9:
            case 10:
                holder.tvMeasureStatus.setText(m_context.getString(R.string.setting_measure_level));
                break;
            // Any other code, such as 0 or 11, shows empty text, which also clears the label left
            // over from a recycled row.
            default:
                holder.tvMeasureStatus.setText("");
                break;
        }
        holder.tvTime.setText(m_list.get(position).getTime());

        return convertView;
    }

    /**
     * Holds the ten looked-up TextViews of one inflated row, so a recycled row needs no
     * findViewById calls.
     */
    public class ViewHolder {
        public TextView tvId;
        public TextView tvName;
        public TextView tvTem;
        public TextView tvTemSen;
        public TextView tvHeight;
        public TextView tvStatus;
        public TextView tvLevelStatus;
        public TextView tvPower;
        public TextView tvMeasureStatus;
        public TextView tvTime;
    }
}
