/*
 * Lists maintenance orders. Each row shows a numbered label, the device id, the creation time and
 * a status text colored by its code. Child views are found once per inflated row and kept in a
 * ViewHolder tag, so recycled rows skip the lookups.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.MaintOrder;
import com.pridania.R;

import java.util.ArrayList;

public class AdapterMaint extends BaseAdapter {
    private LayoutInflater m_inflater;
    private Context m_context;
    /**
     * Stored by reference. getCount and getView read this list directly on every call.
     */
    private ArrayList<MaintOrder> m_arrayList;

    public AdapterMaint(Context context, ArrayList<MaintOrder> list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_arrayList = list;
    }

    @Override
    public int getCount() {
        return m_arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MaintOrder.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
		// Only newly inflated rows look up their children. A recycled row takes the holder from
		// its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.item_maint_order, null);
			holder.tvNumber = (TextView)convertView.findViewById(R.id.tv_index);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The label string is joined with the order's index. For example, index 3 gives the label
		// followed by "3".
		holder.tvNumber.setText(m_context.getString(R.string.all_pay_unpay_no) + m_arrayList.get(position).getIndex());
		holder.tvName.setText(m_arrayList.get(position).getDevId());
		holder.tvTime.setText(m_arrayList.get(position).getCreateTime());
		// Status codes 0 to 4 map to unhandled, in progress, handled, returned and finished. Codes
		// 1 and 2 share one color.
		if(m_arrayList.get(position).getStatus() == 0){
			holder.tvStatus.setText(m_context.getString(R.string.device_type_no_deal));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
		}else if(m_arrayList.get(position).getStatus() == 1){
			holder.tvStatus.setText(m_context.getString(R.string.device_type_dealing));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
		}else if(m_arrayList.get(position).getStatus() == 2){
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
			holder.tvStatus.setText(m_context.getString(R.string.device_type_is_deal));
		}else if(m_arrayList.get(position).getStatus() == 3){
			holder.tvStatus.setText(m_context.getString(R.string.device_type_deal_return));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.red));
		}else if(m_arrayList.get(position).getStatus() == 4){
			holder.tvStatus.setText(m_context.getString(R.string.all_finish));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
		}
        return convertView;
    }

    class ViewHolder {
    	TextView tvNumber;
    	TextView tvName;
		TextView tvTime;
		TextView tvStatus;
    }
}
