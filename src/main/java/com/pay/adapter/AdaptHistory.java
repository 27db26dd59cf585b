/*
 * Shows history entries, one row per HistorySmsInfo, with send time, device id and name, mobile id
 * and a type label in parentheses. Rows are recycled: a new view is inflated only when convertView
 * is null, and its ViewHolder is kept as the view's tag for reuse.
 */
package com.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pay.bean.HistorySmsInfo;
import com.pridania.R;

import java.util.ArrayList;

/*
* 充值历史记录短信的适配器
 */
public class AdaptHistory extends BaseAdapter{
    private ArrayList<HistorySmsInfo> m_arrayList;
    private Context m_context;

    public AdaptHistory(Context context, ArrayList<HistorySmsInfo> arrayList){
        this.m_arrayList = arrayList;
        this.m_context = context;

    }

    @Override
    public int getCount() {
        return m_arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return m_arrayList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Because rows are reused, every field must be set below on each call, or a reused row
        // would keep the previous entry's text.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(m_context, R.layout.item_pay_history_info,null);
            viewHolder.tvsendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.tvDevId = (TextView) convertView.findViewById(R.id.tv_device_id);
            viewHolder.tvMoibelId = (TextView) convertView.findViewById(R.id.tv_mobile_id);
            viewHolder.tvSmsType = (TextView) convertView.findViewById(R.id.tv_sms_type);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvsendTime.setText(m_arrayList.get(position).getSendTime());
        // Shows the device id followed by its name in parentheses; id 12 with name Hall gives "12
        // (Hall)".
        viewHolder.tvDevId.setText(m_arrayList.get(position).getDeviceId() + " (" + m_arrayList.get(position).getDeviceName() + ")");
        viewHolder.tvMoibelId.setText(m_arrayList.get(position).getMoibelId());
        // Type 0 shows the SMS label; any other value, not only 1, shows the phone label. Both are
        // wrapped in parentheses.
        if(m_arrayList.get(position).getSmsType() == 0){
            viewHolder.tvSmsType.setText("(" + m_context.getString(R.string.all_pay_sms_type_sms) + ")");
        }else{
            viewHolder.tvSmsType.setText("(" + m_context.getString(R.string.all_pay_sms_type_phone) + ")");
        }
        return convertView;
    }
    class ViewHolder{
        TextView tvsendTime;
        TextView tvDevId;
        TextView tvMoibelId;
        TextView tvSmsType;//短信类型
    }
}
