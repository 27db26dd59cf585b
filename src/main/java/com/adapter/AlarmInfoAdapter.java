/*
 * Renders alarm log rows from maps whose values under "AlarmCodeId", "AlarmState" and "AlarmTime"
 * are strings. The code is turned into display text through AlarmUtil, the time is converted from
 * UTC to local when the stored server version is above 1002, and the state becomes a colored
 * label. Every row is inflated anew.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridania.R;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;

public class AlarmInfoAdapter extends BaseAdapter {
    private Context m_context;
    private List<HashMap<String, Object>> m_arrayList;
    /**
     * This field initializer runs once per adapter instance, so a change to the stored server
     * version afterwards does not affect an existing adapter.
     */
    private boolean m_bIsUtcDate = (SharedPreferencesUtil.getServerVersion() > 1002);

    public AlarmInfoAdapter(Context context, List<HashMap<String, Object>> arrayList) {
        m_context = context;
        m_arrayList = arrayList;
    }

    public int getCount() {
        return m_arrayList.size();
    }

    public Object getItem(int position) {
        return m_arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so a label with no matching state below keeps the layout's
        // default text and color.
        convertView = View.inflate(m_context, R.layout.item_alarm_log_new, null);
        TextView tvDevName = convertView.findViewById(R.id.tv_dev_name);
        TextView tvAlarmTime = convertView.findViewById(R.id.tv_alarm_time);
        TextView tvAlarmType = convertView.findViewById(R.id.tv_alarm_type);
        HashMap<String, Object> map = m_arrayList.get(position);
        // Map values are cast to String, so a non-String value under any of the three keys would
        // throw a ClassCastException.
        tvDevName.setText(AlarmUtil.getAlarmString(XmlDevice.getStrValue((String) map.get("AlarmCodeId"))));

        int s32Type = XmlDevice.getS32Value((String) map.get("AlarmState"));
        String strTime = XmlDevice.getStrValue((String) map.get("AlarmTime"));
        // When the flag is set, the raw time string is treated as UTC and converted to local time
        // before it is shown; otherwise it is shown unchanged.
        tvAlarmTime.setText(m_bIsUtcDate ? DateUtil.utc2Local(strTime) : strTime);
        // Only states 0, 1 and 2 set a label: not dealt with, dealt with, and dealing, each with
        // its own color. Any other value leaves the type view as inflated.
        if (s32Type == 0) {
            tvAlarmType.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
            tvAlarmType.setText(m_context.getString(R.string.device_type_no_deal));
        } else if (s32Type == 1) {
            tvAlarmType.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
            tvAlarmType.setText(m_context.getString(R.string.device_type_is_deal));
        } else if (s32Type == 2) {
            tvAlarmType.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
            tvAlarmType.setText(m_context.getString(R.string.device_type_dealing));
        }
        return convertView;
    }
}
